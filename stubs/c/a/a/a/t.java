/* Stand-in for the Play Billing client 2.x under the names PVGoogleBillingHelper uses. It finds no Play Store here, so nothing is bought. */
package c.a.a.a;

import android.os.Bundle;

/** Buy intent with extra params: no billing service answers here. */
public class t extends UnavailableBuyIntent {
    public t(e_2 client, int apiVersion, String sku, String skuType, Bundle extras) {}
}
