/* Stand-in for the Play Billing client 2.x under the names PVGoogleBillingHelper uses. It finds no Play Store here, so nothing is bought. */
package c.a.a.a;

import java.util.List;

/** SkuDetailsResponseListener. */
public interface n {
    void onSkuDetailsResponse(h_2 billingResult, List<m> skuDetailsList);
}
