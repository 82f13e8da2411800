package com.bramerel.vaulty.util.googlev.payment.pay;

import android.app.Activity;
import android.widget.TextView;

import com.bramerel.vaulty.PVaultyApp;
import com.bramerel.vaulty.util.CommonUtil;
import com.bramerel.vaulty.util.googlev.GoogleUtil;
import com.bramerel.vaulty.util.googlev.payment.thread.PVGFuture;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import c.a.a.a.k;

/**
 * The app's purchases, over the shared PVGoogleBillingHelper, which the first getInstance()
 * creates with GoogleUtil.PUBLIC_KEY. A user counts as subscribed while the helper holds a
 * verified purchase; GoogleUtil.isSubFlag follows the store's first answer.
 */
public class PVPayPurchaseHelper {
    /** Where a price text holds the price. */
    public static final String PRICE_PLACEHOLDER = "%s";

    private static PVPayPurchaseHelper sInstance;

    private final PVGoogleBillingHelper mBillingHelper;
    private boolean mRecovered;

    private PVPayPurchaseHelper() {
        try {
            mBillingHelper = PVGoogleBillingHelper.initSharedInstance(PVaultyApp.Companion.getInstance(), GoogleUtil.Companion.getPUBLIC_KEY());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        mBillingHelper.getAllValidPurchase(true).addCompletedListener(new PVGFuture.PvFutureListener<Map<String, List<k>>>() {
            @Override
            public void apply(PVGFuture<Map<String, List<k>>> self) {
                GoogleUtil.Companion.setSubFlag(isSubscribed());
            }
        });
    }

    public static synchronized PVPayPurchaseHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PVPayPurchaseHelper();
        }
        return sInstance;
    }

    /**
     * Starts the store purchase of skuId. A verified purchase of it that is already held is
     * recovered instead: the future succeeds with it and isRecovered() turns true.
     */
    public PVGFuture<List<k>> subscribe(Activity activity, String skuId) {
        List<k> held = mBillingHelper.getValidPurchaseFromCache(skuId);
        mRecovered = held != null && !held.isEmpty();
        if (mRecovered) {
            PVGFuture<List<k>> future = new PVGFuture<>();
            future.setResultWithSuccessful(held);
            return future;
        }
        return mBillingHelper.launchBillingFlow(activity, skuId, null, null, null);
    }

    /** Asks the store again; the answer is whether any verified purchase is held. */
    public PVGFuture<Boolean> checkSubscripted() {
        return mBillingHelper.getAllValidPurchase(true).afterCompletion(new PVGFuture<Boolean>(),
                new PVGFuture.GFutureFunction<Boolean, Map<String, List<k>>>() {
                    @Override
                    public Boolean apply(Map<String, List<k>> input) {
                        return isSubscribed();
                    }
                });
    }

    public boolean isSubscribed() {
        return mBillingHelper.isValidPurchaseFromCache();
    }

    /** Whether the last subscribe() found the purchase already held. */
    public boolean isRecovered() {
        return mRecovered;
    }

    /**
     * Puts the current price in place of the placeholder in the text the view holds now, and
     * brings GoogleUtil.isSubFlag in step with the subscription.
     */
    public static void handlerPrice(TextView textView) {
        GoogleUtil.Companion.setSubFlag(getInstance().isSubscribed());
        textView.setText(textView.getText().toString().replace(PRICE_PLACEHOLDER, CommonUtil.Companion.getAppPrice()));
    }
}
