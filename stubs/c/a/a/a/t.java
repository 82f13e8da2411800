/* Stand-in for the Play Billing client 2.x under the names PVGoogleBillingHelper uses. It finds no Play Store here, so nothing is bought. */
package c.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

/** Buy intent with extra params: no billing service answers here. */
public class t implements Callable<Bundle> {
    public t(e_2 client, int apiVersion, String sku, String skuType, Bundle extras) {}

    @Override
    public Bundle call() {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 3);
        bundle.putString("DEBUG_MESSAGE", "Billing service unavailable on device.");
        return bundle;
    }
}
