/* Stand-in for the Play Billing client 2.x under the names PVGoogleBillingHelper uses. It finds no Play Store here, so nothing is bought. */
package c.a.a.a;

/** ConsumeResponseListener. */
public interface j {
    void onConsumeResponse(h_2 billingResult, String purchaseToken);
}
