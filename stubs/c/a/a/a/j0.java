/* Stand-in for the Play Billing client 2.x under the names PVGoogleBillingHelper uses. It finds no Play Store here, so nothing is bought. */
package c.a.a.a;

/** Consume timeout. */
public class j0 implements Runnable {
    private final j mListener;

    public j0(j listener) { mListener = listener; }

    @Override
    public void run() { mListener.onConsumeResponse(a0.p, null); }
}
