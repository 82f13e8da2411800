/* Stand-in for the Play Billing client 2.x under the names PVGoogleBillingHelper uses. It finds no Play Store here, so nothing is bought. */
package c.a.a.b;

import android.os.Bundle;
import android.util.Log;

/** BillingHelper: logging and reading a service answer. */
public class a_2 {
    public static void a(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.w(tag, msg);
    }

    /** The answer's response code; 6 (error) when the bundle has none. */
    public static int b(Bundle bundle, String tag) {
        if (bundle == null || !(bundle.get("RESPONSE_CODE") instanceof Integer)) {
            return 6;
        }
        return bundle.getInt("RESPONSE_CODE");
    }

    public static String a(Bundle bundle, String tag) {
        return bundle == null ? "" : bundle.getString("DEBUG_MESSAGE", "");
    }
}
