package com.bramerel.vaulty.base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

/**
 * Base for screens in this package; every screen gets a light status bar on create and also acts
 * as its own click listener.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    public static final int PERMISSIONS_REQUEST = 1008;
    public SharedPreferences mPreferences;
    public boolean mIsResumed;

    @Override public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Applied on every create; a subclass that wants a dark status bar must call
        // lightStatusBarMode(false) after super.onCreate.
        lightStatusBarMode(true);

    }

    @Override public void onResume() {
        super.onResume();
        mIsResumed = true;
    }

    @Override public void onPause() {
        super.onPause();
        mIsResumed = false;
    }

    /**
     * Never returns null; callers get an empty Intent with no extras rather than a null check.
     */
    @Override public Intent getIntent() {
        Intent intent = super.getIntent();
        return intent == null ? new Intent() : intent;
    }

    /**
     * True only between onResume and onPause.
     */
    public boolean isResumed2() {
        return mIsResumed;
    }

    /**
     * In pixels. If the system has no status_bar_height dimen, the lookup yields id 0 and this
     * throws Resources.NotFoundException.
     */
    public int getStatusBarHeight() {
        return Resources.getSystem().getDimensionPixelSize(
                Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
    }

    public void lightStatusBarMode(boolean light) {
        // The light status bar flag exists only from API 23, so older versions are left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;

        View decor = getWindow().getDecorView();
        int ui = decor.getSystemUiVisibility();
        int flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (light) {
            // Only the light-status-bar bit is toggled; all other visibility bits are kept.
            ui = ui | flag;
        } else {
            ui = ui & (~flag);
        }
        decor.setSystemUiVisibility(ui);
    }

    public void makeStatusBarTransparent() {
        Window window = getWindow();
        // From API 21 the layout extends under a transparent status bar; older versions fall back
        // to a translucent one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int option = window.getDecorView().getSystemUiVisibility();
            option |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            option |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void hideBottomUIMenu() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Assigns rather than ORs, so any earlier visibility bits in the window params are
        // replaced.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.setAttributes(params);
    }

    public void hideBottomUIMenuFromMain() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.setAttributes(params);
    }


    public void hideSystemNavigationBar() {
        // Overwrites every decor visibility flag, including the light status bar bit set in
        // onCreate.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }


    @Override public void onClick(View v) {

    }
}
