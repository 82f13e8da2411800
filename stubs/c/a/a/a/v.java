/* Stand-in for the Play Billing client 2.x under the names PVGoogleBillingHelper uses. It finds no Play Store here, so nothing is bought. */
package c.a.a.a;

/** Plain buy intent: no billing service answers here. */
public class v extends UnavailableBuyIntent {
    public v(e_2 client, String sku, String skuType) {}
}
