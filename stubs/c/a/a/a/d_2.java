/* Stand-in for the Play Billing client 2.x under the names PVGoogleBillingHelper uses. It finds no Play Store here, so nothing is bought. */
package c.a.a.a;

/** BillingClient. */
public abstract class d_2 {
    /** isReady. */
    public abstract boolean a();

    /** queryPurchases. */
    public abstract k.a_2 a(String skuType);
}
