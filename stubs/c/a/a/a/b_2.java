/* Stand-in for the Play Billing client 2.x under the names PVGoogleBillingHelper uses. It finds no Play Store here, so nothing is bought. */
package c.a.a.a;

/** AcknowledgePurchaseParams: developer payload (a) and purchase token (b). */
public class b_2 {
    public String a;
    public String b;

    public b_2(Object unused) {}

    public String a() { return b; }
}
