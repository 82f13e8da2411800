/* Stand-in for the Play Billing client 2.x under the names PVGoogleBillingHelper uses. It finds no Play Store here, so nothing is bought. */
package c.a.a.a;

/** AcknowledgePurchaseResponseListener. */
public interface c_2 {
    void onAcknowledgePurchaseResponse(h_2 billingResult);
}
