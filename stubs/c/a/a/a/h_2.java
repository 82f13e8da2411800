/* Stand-in for the Play Billing client 2.x under the names PVGoogleBillingHelper uses. It finds no Play Store here, so nothing is bought. */
package c.a.a.a;

/** BillingResult: a response code (a) and a debug message (b). */
public class h_2 {
    public int a;
    public String b;

    public static a_2 a() {
        return new a_2();
    }

    /** BillingResult.Builder. */
    public static class a_2 {
        public int a;
        public String b;

        public h_2 a() {
            h_2 result = new h_2();
            result.a = a;
            result.b = b;
            return result;
        }
    }
}
