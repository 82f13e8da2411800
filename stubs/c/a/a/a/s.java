/* Stand-in for the Play Billing client 2.x under the names PVGoogleBillingHelper uses. It finds no Play Store here, so nothing is bought. */
package c.a.a.a;

/** Buy intent that replaces SKUs: no billing service answers here. */
public class s extends UnavailableBuyIntent {
    public s(e_2 client, g_2 params, String sku) {}
}
