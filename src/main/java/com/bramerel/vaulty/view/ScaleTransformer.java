/*
 * Shrinks ViewPager pages as they move off centre, never below mMinScale.
 */
package com.bramerel.vaulty.view;

import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleTransformer implements ViewPager.PageTransformer {
    public static final float DEFAULT_MIN_SCALE = 0.9f;
    public float mMinScale = DEFAULT_MIN_SCALE;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {
            // setScaleX and setScaleY exist from API 11, which is why the version check is there.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                page.setScaleX(mMinScale);
                page.setScaleY(mMinScale);
            }
        } else if (position <= 1) {
            // Position 0 is the centred page, and an offset of 0.05 gives scale 0.95. Any offset
            // of 0.1 or more hits the 0.9 floor, so pages shrink within the first tenth of a
            // swipe.
            float scale = Math.max(mMinScale, 1 - Math.abs(position));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                page.setScaleX(mMinScale);
                page.setScaleY(mMinScale);
            }
        }
    }
}
