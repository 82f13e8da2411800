/* Stand-in for the Play Billing client 2.x under the names PVGoogleBillingHelper uses. It finds no Play Store here, so nothing is bought. */
package c.a.a.a;

/** The fixed results the client reports, with the public response codes. */
public class a0 {
    public static final h_2 b = result(-2, "Client does not support acknowledge.");
    public static final h_2 c_4 = result(3, "Billing service unavailable on device.");
    public static final h_2 d = result(5, "Client is already in the process of connecting to billing service.");
    public static final h_2 g = result(5, "SKU type can't be empty.");
    public static final h_2 h = result(5, "Client does not support extra params.");
    public static final h_2 i = result(-2, "Client does not support the feature.");
    public static final h_2 j = result(5, "Invalid purchase token.");
    public static final h_2 l = result(5, "SKU can't be null.");
    public static final h_2 m = result(5, "SKU type can't be null.");
    public static final h_2 n = result(0, "");
    public static final h_2 o = result(-1, "Service disconnected.");
    public static final h_2 p = result(-3, "Timeout communicating with service.");
    public static final h_2 q = result(-2, "Client does not support subscriptions.");
    public static final h_2 r = result(-2, "Client does not support subscriptions update.");

    private static h_2 result(int code, String message) {
        h_2.a_2 builder = h_2.a();
        builder.a = code;
        builder.b = message;
        return builder.a();
    }
}
