/* Stand-in for Unity Ads 3.x: ads show nothing and report themselves finished. */
package com.unity3d.services.banners;

import android.app.Activity;
import android.widget.FrameLayout;

/** A banner that loads empty: load() reports it loaded and the view stays blank. */
public class BannerView extends FrameLayout {
    private IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) { super(activity); }

    public IListener getListener() { return listener; }
    public void setListener(IListener listener) { this.listener = listener; }

    public void load() {
        if (listener != null) listener.onBannerLoaded(this);
    }

    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);
        void onBannerClick(BannerView bannerAdView);
        void onBannerLeftApplication(BannerView bannerAdView);
        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);
    }
}
