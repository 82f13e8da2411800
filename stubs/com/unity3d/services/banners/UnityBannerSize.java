/* Stand-in for Unity Ads 3.x: ads show nothing and report themselves finished. */
package com.unity3d.services.banners;

public class UnityBannerSize {
    public final int width;
    public final int height;

    public UnityBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
