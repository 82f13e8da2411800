/* Stand-in for the Play Billing client 2.x under the names PVGoogleBillingHelper uses. It finds no Play Store here, so nothing is bought. */
package c.a.a.a;

import java.util.concurrent.Callable;

/** Acknowledge task: no billing service answers here. */
public class l0 implements Callable<Void> {
    private final c_2 mListener;

    public l0(e_2 client, b_2 params, c_2 listener) { mListener = listener; }

    @Override
    public Void call() {
        mListener.onAcknowledgePurchaseResponse(a0.o);
        return null;
    }
}
