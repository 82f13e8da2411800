/* Stand-in for the Play Billing client 2.x under the names PVGoogleBillingHelper uses. It finds no Play Store here, so nothing is bought. */
package c.a.a.a;

/** ConsumeParams: purchase token (a) and developer payload (b). */
public class i {
    public String a;
    public String b;

    public i(Object unused) {}
}
