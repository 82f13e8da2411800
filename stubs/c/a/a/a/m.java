/* Stand-in for the Play Billing client 2.x under the names PVGoogleBillingHelper uses. It finds no Play Store here, so nothing is bought. */
package c.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

/** SkuDetails, parsed from the store's JSON. */
public class m {
    public final JSONObject b;

    public m(String json) throws JSONException {
        b = new JSONObject(json);
    }

    public String a() { return b.optString("productId"); }
    public String b() { return b.optString("packageName"); }
    public String c() { return b.optString("skuDetailsToken"); }
}
