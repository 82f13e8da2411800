/* Stand-in for the Play Billing client 2.x under the names PVGoogleBillingHelper uses. It finds no Play Store here, so nothing is bought. */
package c.a.a.a;

/** SKU details timeout. */
public class h0 implements Runnable {
    private final n mListener;

    public h0(n listener) { mListener = listener; }

    @Override
    public void run() { mListener.onSkuDetailsResponse(a0.p, null); }
}
