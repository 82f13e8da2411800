/* Stand-in for the Play Billing client 2.x under the names PVGoogleBillingHelper uses. It finds no Play Store here, so nothing is bought. */
package c.a.a.a;

/** Acknowledge timeout. */
public class o0 implements Runnable {
    private final c_2 mListener;

    public o0(c_2 listener) { mListener = listener; }

    @Override
    public void run() { mListener.onAcknowledgePurchaseResponse(a0.p); }
}
