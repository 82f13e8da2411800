/* Stand-in for the Google Mobile Ads SDK (19.x API): every ad loads at once and shows nothing. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) { return this; }
        public AdRequest build() { return new AdRequest(); }
    }
}
