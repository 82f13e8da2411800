/* Stand-in for Unity Ads 3.x: ads show nothing and report themselves finished. */
package com.unity3d.ads;

import android.app.Activity;

import java.util.LinkedHashSet;
import java.util.Set;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }

    private static final Set<IUnityAdsListener> LISTENERS = new LinkedHashSet<>();

    public static void initialize(Activity activity, String gameId, boolean testMode) {}

    public static void addListener(IUnityAdsListener listener) {
        LISTENERS.add(listener);
    }

    /** Shows nothing and tells every listener the ad was watched to the end. */
    public static void show(Activity activity) {
        for (IUnityAdsListener listener : LISTENERS.toArray(new IUnityAdsListener[0])) {
            listener.onUnityAdsStart("rewardedVideo");
            listener.onUnityAdsFinish("rewardedVideo", FinishState.COMPLETED);
        }
    }
}
