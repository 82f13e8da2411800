/* Stand-in for the Play Billing client 2.x under the names PVGoogleBillingHelper uses. It finds no Play Store here, so nothing is bought. */
package c.a.a.a;

import java.util.List;
import java.util.concurrent.Callable;

/** SKU details query: no billing service answers here. */
public class f0 implements Callable<Void> {
    private final n mListener;

    public f0(e_2 client, String skuType, List<String> skuList, String unused, n listener) { mListener = listener; }

    @Override
    public Void call() {
        mListener.onSkuDetailsResponse(a0.o, null);
        return null;
    }
}
