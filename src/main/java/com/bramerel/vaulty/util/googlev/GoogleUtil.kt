/*
 * Wraps AdMob and Unity Ads for banner, interstitial, native and rewarded ads, and falls back to
 * Unity when an AdMob banner fails to load or a rewarded ad has not loaded. Shared state lives in
 * the companion: the current activity, the reward listener, the ad unit IDs and the test flag,
 * along with plain mutable string constants. initAd or setActivity must set mActivity before any
 * load or show call, since every ad constructor and show call here takes it. The reward listener
 * is notified when an AdMob reward is earned or a Unity video completes.
 */
package com.bramerel.vaulty.util.googlev

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize

class GoogleUtil {

    companion object {
        var rewardedAd: RewardedAd? = null
        var adView: AdView? = null
        var isSubFlag = false
        /**
         * When false, initAd overwrites the four GOOGLE_AD_* IDs. It is also passed to
         * UnityAds.initialize as its test-mode argument.
         */
        var AD_FLAG = false
        /**
         * Set by initAd or setActivity and read by every loader and show call. The Unity reward
         * path forces it non-null, so it must be set before any ad call.
         */
        var mActivity: Activity? = null
        /**
         * Shared by all instances. The Unity listener reads it only when a video finishes, so the
         * listener from the latest showRewardAd or initAd call is the one notified.
         */
        var mIAdListener: IAdListener? = null

        /**
         * Shared instance returned by GoogleUtilInstance.instance(); the instance() function below
         * builds a new GoogleUtil on each call instead. Ad state lives in the companion either
         * way, but unityAdsListener and the interstitial belong to each instance.
         */
        private var googleUtil: GoogleUtil = GoogleUtil()
        var BRANCH_EVENT_PAY_FREE = "start_trail1_click"
        var BRANCH_EVENT_PAY_SUB = "sub1_click"
        var BRANCH_EVENT_REDEEM_MAIN = "redeem_click"
        var BRANCH_EVENT_MAIN_VIP = "vip_click"
        var BRANCH_EVENT_FAKE_PWD = "fake_password_click"
        var BRANCH_EVENT_LOGO = "change_logo_click"
        var BRANCH_EVENT_PAY_VIP_MEDIA = "function_click"
        var BRANCH_EVENT_PURCHASE = "PURCHASE"
        var BRANCH_EVENT_START_TRAIL = "START_TRAIL"
        var GOOGLE_SUB_FREE = "com.bramerel.vaulty.weekly"
        var GOOGLE_SUB_NEXT = "com.photovaulty.free2"
        var PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA6G3YdE5wjFQ0k04fZ8DOtFmgpyuQgNQnpyFS0pIwL7VvhZ1smRSp+o4kQ77OXPgzA6UDRsJoRCzNm6s2hiUy94yJvidDBH43hmDNbt4w2p5+TTC4Wsv9Bh/RHuTTYdZcUmQmoFwfxFYYvTiewFuU+Ngn9H1j25+WMw4TnVnf3XEOjkxNMlQcXunmkacZ2Iz2KX/EJKfOwPH2VC4xhwLJakZL9bn5AX6bZUXGjyioGl3ty7IxLvuzDEF/E7bm1NHD7xyTyFcNkllm7t/6WnCD5IpHhz/Pb1y0XLUJGOMJxuMeIT7NxUKM5Gnmike9pIzQkpZAvVQXexqVm/HcEm7HowIDAQAB"
        /**
         * Game ID passed to UnityAds.initialize each time the rewarded fallback runs.
         */
        var UNITY_AD_ID = "YOUR_UNITY_GAME_ID"

        /**
         * Loaders read these at call time, so initAd must run before any load for its replacement
         * IDs to take effect.
         */
        var GOOGLE_AD_WATCH_ID = "ca-app-pub-3940256099942544/5224354917"
        var GOOGLE_AD_NATIVE_ID = "ca-app-pub-3940256099942544/2247696110"
        var GOOGLE_AD_INTERST_ID = "ca-app-pub-3940256099942544/1033173712"
        var GOOGLE_AD_BANNER_ID = "ca-app-pub-3940256099942544/6300978111"

        private val instance = GoogleUtilInstance()

        fun instance(): GoogleUtil {
            return GoogleUtil()
        }

        class GoogleUtilInstance {
            fun instance(): GoogleUtil {
                return googleUtil
            }
        }
    }

    /**
     * Stays null until newInterstitialAd runs; until then showInterst does nothing.
     */
    var mInterstitialAd: InterstitialAd? = null

    var unityAdsListener: IUnityAdsListener = object : IUnityAdsListener {
        override fun onUnityAdsReady(placementId: String?) {
        }

        override fun onUnityAdsStart(placementId: String?) {
        }

        // Only COMPLETED pays out. It notifies the shared listener once and clears it, so a second
        // finish event cannot reward again. Skipped or failed videos leave the listener set.
        override fun onUnityAdsFinish(placementId: String?, finishState: UnityAds.FinishState?) {
            if (finishState == UnityAds.FinishState.COMPLETED) {
                mIAdListener?.onAdSuccess()
                mIAdListener = null

            } else if (finishState == UnityAds.FinishState.SKIPPED) {
            } else if (finishState == UnityAds.FinishState.ERROR) {
            }
        }

        override fun onUnityAdsError(error: UnityAds.UnityAdsError?, message: String?) {
        }
    }

    interface IAdListener {
        fun onAdSuccess()
    }

    fun initAd(activity: Activity, iAdListener: IAdListener) {
        // Outside test mode, switch from Google's test ad units to the production ones
        if (!AD_FLAG) {
            GOOGLE_AD_WATCH_ID = "YOUR_REWARDED_AD_UNIT_ID"
            GOOGLE_AD_NATIVE_ID = "YOUR_NATIVE_AD_UNIT_ID"
            GOOGLE_AD_INTERST_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID"
            GOOGLE_AD_BANNER_ID = "YOUR_BANNER_AD_UNIT_ID"

        }
        // Stored in the companion, so they stay in effect for every GoogleUtil instance, not just
        // this one.
        mIAdListener = iAdListener
        mActivity = activity
    }

    fun setActivity(activity: Activity) {
        mActivity = activity
    }

    /**
     * Each call adds a fresh AdView to bannerView and requests an ad. On failure a Unity banner is
     * added to the same container, next to the AdView that stays there.
     */
    fun newBannerAd(bannerView: FrameLayout, adSize: AdSize) {

        MobileAds.initialize(mActivity)
        var mAdView = AdView(mActivity)

        bannerView.addView(mAdView)
        // Read at call time, so it picks up initAd's replacement when AD_FLAG is false.
        mAdView.adUnitId = GoogleUtil.GOOGLE_AD_BANNER_ID

        mAdView.adSize = adSize
        val adRequest = AdRequest.Builder()
            .addTestDevice("YOUR_TEST_DEVICE_ID")
            .build()
        mAdView.loadAd(adRequest)
        mAdView.adListener = object : AdListener() {
            override fun onAdLoaded() {
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                Log.i("DDDDDDDD","DDDD:::")
                // Fall back to a Unity banner when AdMob has nothing to show
                loadUnityBannerAd(bannerView)
            }

            override fun onAdClicked() {
            }

            override fun onAdOpened() {
            }

            override fun onAdLeftApplication() {
            }

            override fun onAdClosed() {
            }
        }

    }

    /**
     * Each call replaces this instance's interstitial, so showInterst always shows the latest one.
     * onClose runs only after the ad is closed, never on a load failure; the next ad loads then.
     */
    fun newInterstitialAd(onClose: () -> Unit): InterstitialAd {
        MobileAds.initialize(mActivity)
        mInterstitialAd = InterstitialAd(mActivity)
        mInterstitialAd?.adUnitId = GOOGLE_AD_INTERST_ID
        mInterstitialAd?.loadAd(AdRequest.Builder().build())

        mInterstitialAd!!.adListener = object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                // Reloads at once so the next showInterst has a fresh ad, then returns control to
                // the caller.
                mInterstitialAd?.loadAd(AdRequest.Builder().build())
                onClose.invoke()
            }

            override fun onAdFailedToLoad(i: Int) {
                super.onAdFailedToLoad(i)
            }
        }

        return mInterstitialAd!!
    }

    /**
     * Starts loading and returns the ad at once, before the load finishes. Callers later pass it
     * to showRewardAd, which checks isLoaded. Load failures and thrown exceptions are swallowed,
     * so the returned ad may never load.
     */
    fun newAndLoadRewardAd(): RewardedAd {

        // This local shadows the companion's rewardedAd, which is left untouched.
        var rewardedAd = RewardedAd(mActivity, GOOGLE_AD_WATCH_ID)

        val adLoadCallback = object : RewardedAdLoadCallback() {
            override fun onRewardedAdLoaded() {
            }

            override fun onRewardedAdFailedToLoad(errorCode: Int) {
            }
        }
        try {
            rewardedAd.loadAd(AdRequest.Builder().build(), adLoadCallback)
        } catch (ex: Exception) {
        }
        return rewardedAd
    }

    /**
     * unity
     */
    private fun createUnityRewardAd(activity: Activity, listener: IAdListener) {
        // Registers this instance's unityAdsListener, which reports completion through the shared
        // mIAdListener rather than through a parameter.
        UnityAds.initialize(activity, UNITY_AD_ID, AD_FLAG)
        UnityAds.addListener(unityAdsListener)
    }

    fun showInterst() {
        if (mInterstitialAd?.isLoaded == true) {
            mInterstitialAd?.show()
        }
    }

    /**
     * Shows the AdMob ad if it has loaded, otherwise a Unity video. On either path iAdListener is
     * called only when the reward is earned, not when the ad opens or closes.
     */
    fun showRewardAd(rewardedAd: RewardedAd, iAdListener: IAdListener) {
        mIAdListener = null
        mIAdListener = iAdListener
        val rewardedAdCallback = object : RewardedAdCallback() {
            override fun onRewardedAdOpened() {
            }

            // Clears only the shared field. The AdMob reward goes through the captured
            // iAdListener, so closing the ad cannot cancel it.
            override fun onRewardedAdClosed() {
                mIAdListener = null
            }

            override fun onUserEarnedReward(reward: RewardItem) {
                iAdListener.onAdSuccess()
            }

            override fun onRewardedAdFailedToShow(errorCode: Int) {
            }
        }
        if (rewardedAd.isLoaded) {
            rewardedAd.show(mActivity, rewardedAdCallback)
        } else {
            // Both mActivity and the listener just assigned must be non-null here.
            createUnityRewardAd(mActivity!!, mIAdListener!!)
            UnityAds.show(mActivity)
        }
    }

    /**
     * On success the native ad's media content goes into adView's media view and the ad is bound
     * to adView. On failure the given button is made unclickable and disabled, so it cannot act on
     * an empty ad.
     */
    fun loadNativeAd(
        context: Context,
        adView: UnifiedNativeAdView,
        bannerView: FrameLayout,
        matisse_ad_cont_install: Button,
        isLoadAfter: Boolean
    ) {
        val builder = AdLoader.Builder(context, GOOGLE_AD_NATIVE_ID)

        builder.forUnifiedNativeAd { unifiedNativeAd ->
            val mediaView = adView.mediaView
            mediaView.setMediaContent(unifiedNativeAd.mediaContent)
            adView.setNativeAd(unifiedNativeAd)
        }
        val videoOptions =
            VideoOptions.Builder().setStartMuted(true).build()

        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()
        builder.withNativeAdOptions(adOptions)
        val adLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(i: Int) {
                matisse_ad_cont_install.isClickable = false
                matisse_ad_cont_install.isEnabled = false
            }
        }).build()

        adLoader?.loadAd(AdRequest.Builder().build())
    }

    /**
     * Every banner event is ignored, so a failed Unity banner leaves an empty view in the
     * container.
     */
    class UnityBannerAdListener : BannerView.IListener {
        override fun onBannerLoaded(bannerAdView: BannerView) {

        }

        override fun onBannerClick(bannerAdView: BannerView) {
        }

        override fun onBannerLeftApplication(bannerAdView: BannerView) {
        }

        override fun onBannerFailedToLoad(bannerAdView: BannerView, errorInfo: BannerErrorInfo) {
        }
    }

    private fun loadUnityBannerAd(containLayout: FrameLayout) {
        // Posted so the container has been laid out. Measured sizes read before layout would be 0,
        // giving a 0 by 0 banner.
        containLayout.post {
            // Sized from the container: one measured at 1080 by 150 requests a 1080 by 150 banner.
            val bannerView = BannerView(mActivity, "banner", UnityBannerSize(containLayout.measuredWidth, containLayout.measuredHeight))
            bannerView.listener =  UnityBannerAdListener()
            bannerView.load()
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Replaces the MATCH_PARENT values with the measured size, so the banner keeps the
            // container's size as it was when the runnable ran.
            params.height = containLayout.measuredHeight
            params.width = containLayout.measuredWidth
            bannerView.layoutParams = params
            containLayout.addView(bannerView)
        }
    }


}
