/*
 * A ViewPager that uses reflection to replace its private scroller with a FixedSpeedScroller.
 * Every page change then animates over a fixed duration, 600 ms as set by the constructor, with a
 * linear-out-slow-in curve. It also adjusts private ViewPager state when attached to a window.
 * Reflection failures are printed and swallowed, which leaves the stock behaviour in place.
 */
package com.bramerel.vaulty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.annotation.Keep;
import androidx.viewpager.widget.ViewPager;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import java.lang.reflect.Field;

@Keep
public class VaultyViewPager extends ViewPager {

    public boolean mAutoLoop = false;

    public VaultyViewPager(Context context) {
        this(context, null);
    }

    public VaultyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSpeed(600);
    }

    public FixedSpeedScroller mScroller = null;

    // 通过反射替换ViewPager内部的Scroller以固定滚动时长
    private void setSpeed(int scrollIntervalTime) {
        // The method returns early when the installed scroller already has this duration.
        if (mScroller != null && mScroller.getmDuration() == scrollIntervalTime)
            return;
        try {
            if (mScroller == null) {
                Field scrollerField;
                // The field is looked up on ViewPager by name because this subclass declares its
                // own mScroller field, and a lookup on getClass() would find that field instead.
                scrollerField = Class.forName("androidx.viewpager.widget.ViewPager").getDeclaredField(
                        "mScroller");
                mScroller = new FixedSpeedScroller(getContext(),
                                                   new LinearOutSlowInInterpolator());
                mScroller.setDuration(scrollIntervalTime);
                scrollerField.setAccessible(true);
                scrollerField.set(this, mScroller);
            } else {
                mScroller.setDuration(scrollIntervalTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            Field field = ViewPager.class.getDeclaredField("mFirstLayout");
            field.setAccessible(true);
            // The private first-layout flag is forced to false after the superclass attach
            // handling, so reattachment is not treated as a first layout.
            field.set(this, false);
            if(mAutoLoop && getAdapter() != null) {
                getAdapter().notifyDataSetChanged();
                int currentItem = getCurrentItem();
                int next = currentItem + 1;
                // With mAutoLoop on, the adapter is refreshed and the pager jumps one page ahead,
                // or to 0 at the end, and then back, which repopulates its pages. For example,
                // item 4 of 5 goes to 0 and then back to 4.
                setCurrentItem(next < getAdapter().getCount() ? next: 0);
                setCurrentItem(currentItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public class FixedSpeedScroller extends Scroller {

        public int mDuration = 600;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        public int getmDuration() {
            return mDuration;
        }

        public void setDuration(int time) {
            mDuration = time;
        }

        /**
         * Both overloads end up using mDuration, so any duration a caller passes is ignored.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            this.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }

}
