/* Stand-in for the Play Billing client 2.x under the names PVGoogleBillingHelper uses. It finds no Play Store here, so nothing is bought. */
package c.a.a.a;

/** BillingFlowParams. */
public class g_2 {
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
    public int f;
    public m g;
    public boolean h;

    public String a() { return b; }
    public String b() { return a; }
    public String c() { return d; }
    public int d() { return f; }
    public boolean e() { return h; }
    public String f() { return e; }
}
