/* Stand-in for the Play Billing client 2.x under the names PVGoogleBillingHelper uses. It finds no Play Store here, so nothing is bought. */
package c.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** Purchase: the JSON the store signed and its signature. */
public class k {
    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mParsedJson;

    public k(String originalJson, String signature) throws JSONException {
        mOriginalJson = originalJson;
        mSignature = signature;
        mParsedJson = new JSONObject(originalJson);
    }

    public String getSku() { return mParsedJson.optString("productId"); }
    public String getOriginalJson() { return mOriginalJson; }
    public String getSignature() { return mSignature; }
    public String getPurchaseToken() { return mParsedJson.optString("token", mParsedJson.optString("purchaseToken")); }

    /** 1 purchased, 2 pending (the store writes 4 for pending). */
    public int getPurchaseState() { return mParsedJson.optInt("purchaseState", 0) == 4 ? 2 : 1; }

    public boolean isAcknowledged() { return mParsedJson.optBoolean("acknowledged", true); }

    /** Purchase.PurchasesResult. */
    public static class a_2 {
        public List<k> a;
        public h_2 b;

        public a_2(h_2 billingResult, List<k> purchases) {
            b = billingResult;
            a = purchases;
        }

        public int a() { return b.a; }
    }
}
