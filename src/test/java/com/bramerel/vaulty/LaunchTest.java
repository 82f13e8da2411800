/*
 * Boots the real app under Robolectric on a 360x640dp xhdpi screen, with native graphics so the
 * decor view can be drawn into a bitmap. The test builds the splash activity and runs the main
 * looper past SHOW_TIME. It then builds the paywall from the very intent the splash started, so
 * its extras carry over.
 */
package com.bramerel.vaulty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bramerel.vaulty.ui.activity.PVaultySplashActivity;
import com.bramerel.vaulty.ui.activity.VaultyPaymentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app from its launcher as a user would: the splash waits, then the unpaid user lands
 * on the paywall. Prints the screen and writes target/screenshots/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchTest {

    @Before
    public void setUp() {
        // Clears preferences, static flags and cached purchases left by earlier tests, so the user
        // starts unpaid.
        VaultyTestState.reset();
    }

    @Test
    public void splashLeadsUnpaidUserToPaywall() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PVaultyApp);
        Activity splash = Robolectric.buildActivity(PVaultySplashActivity.class).setup().get();
        VaultyTestState.idle(PVaultySplashActivity.SHOW_TIME);
        assertTrue(splash.isFinishing());

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VaultyPaymentActivity.class.getName(), next.getComponent().getClassName());
        Activity paywall = Robolectric.buildActivity(VaultyPaymentActivity.class, next).setup().get();
        // Waits for the billing helper's background queries to post back before anything is drawn.
        VaultyTestState.settle();

        View root = paywall.getWindow().getDecorView();
        File png = VaultyTestState.screenshot(root, "launch");
        System.out.println("Showing: " + paywall.getClass().getSimpleName() + ", screenshot " + png.getAbsolutePath());
        assertTrue(png.length() > 1000);
    }
}
