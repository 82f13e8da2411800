/* Stand-in for the Play Billing client 2.x under the names PVGoogleBillingHelper uses. It finds no Play Store here, so nothing is bought. */
package c.a.a.a;

import java.util.concurrent.Callable;

/** Consume task: no billing service answers here. */
public class k0 implements Callable<Void> {
    private final i mParams;
    private final j mListener;

    public k0(e_2 client, i params, j listener) {
        mParams = params;
        mListener = listener;
    }

    @Override
    public Void call() {
        mListener.onConsumeResponse(a0.o, mParams.a);
        return null;
    }
}
