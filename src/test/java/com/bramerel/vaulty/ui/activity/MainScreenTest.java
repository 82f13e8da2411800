/*
 * Robolectric tests cover MainActivity's two vault tabs and their banners, the settings panel and
 * the fake-pattern switch, and what the user icon does for unpaid and paid users. They also cover
 * the back key and the redeem dialog's timing, and LogoActivity's launcher icon changer. The
 * @Config qualifiers fix the screen at 360x640 dp xhdpi, so layout and drawing run at a known
 * size. Each test starts from VaultyTestState.reset(). Time is moved forward with idle(), and each
 * started activity is read through the shadow, one intent per read.
 */
package com.bramerel.vaulty.ui.activity;

import static com.bramerel.vaulty.VaultyTestState.idle;
import static com.bramerel.vaulty.VaultyTestState.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vaulty.R;
import com.bramerel.vaulty.VaultyTestState;
import com.bramerel.vaulty.dialog.VaultyLogoDialog;
import com.bramerel.vaulty.dialog.VaultyMemberDialog;
import com.bramerel.vaulty.dialog.VaultyPayRedeemDialog;
import com.bramerel.vaulty.dialog.VaultyVipDialog;
import com.bramerel.vaulty.ui.activity.gesture.GestureChangeActivity;
import com.bramerel.vaulty.ui.activity.gesture.GestureFakeActivity;
import com.bramerel.vaulty.ui.fragment.PVaultyPhotoFragment;
import com.bramerel.vaulty.ui.fragment.PVaultyVideoFragment;
import com.bramerel.vaulty.util.CommonInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The main screen, its settings panel, the member and redeem dialogs, and the icon changer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {

    @Before
    public void setUp() {
        VaultyTestState.reset();
    }

    private static MainActivity openMain() {
        // After setup the test calls idle(100) so that work posted during startup, such as the
        // first fragment and its banner, runs before any assertion.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        return main;
    }

    private static String next(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each call reports the next
        // start and returns null once none are left.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void tabsSwapTheVaultsAndBothShowABanner() {
        MainActivity main = openMain();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_cont_container) instanceof PVaultyPhotoFragment);
        // One child in the banner container shows that a banner view was added for the photo tab,
        // and the video tab is checked the same way below.
        assertEquals(1, ((FrameLayout) main.findViewById(R.id.photo_ad_banner_layout)).getChildCount());
        main.findViewById(R.id.main_tab_video).performClick();
        idle(100);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_cont_container) instanceof PVaultyVideoFragment);
        assertEquals(1, ((FrameLayout) main.findViewById(R.id.video_ad_banner_layout)).getChildCount());
        main.findViewById(R.id.main_tab_photo).performClick();
        idle(100);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_cont_container) instanceof PVaultyPhotoFragment);
    }

    @Test
    public void settingsPanelOpensClosesAndLeadsToPatternAndIcon() {
        MainActivity main = openMain();
        View panel = main.findViewById(R.id.main_cont_setting);
        main.findViewById(R.id.main_setting).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // A tap on the area outside the panel closes it.
        main.findViewById(R.id.main_cont_setting_other).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        main.findViewById(R.id.main_setting).performClick();
        main.findViewById(R.id.main_cont_setting_change_layout).performClick();
        assertEquals(GestureChangeActivity.class.getName(), next(main));
        // Opening the pattern changer also closes the panel, yet the logo row still responds while
        // the panel is hidden.
        assertEquals(View.GONE, panel.getVisibility());
        main.findViewById(R.id.main_cont_setting_logo_layout).performClick();
        assertEquals(LogoActivity.class.getName(), next(main));
    }

    @Test
    public void fakePasswordWaitsForTheSwitchWhichARewardedAdTurnsOn() {
        MainActivity main = openMain();
        main.findViewById(R.id.main_cont_setting_fake_layout).performClick();
        assertEquals(main.getString(R.string.main_cont_setting_fake_switch_toast), lastToast());
        // While the switch is off, tapping the fake row only shows a toast and starts nothing.
        assertEquals(null, next(main));

        main.findViewById(R.id.main_cont_setting_fake_switch).performClick();
        VaultyVipDialog offer = (VaultyVipDialog) ShadowDialog.getLatestDialog();
        // Turning the switch on opens an offer dialog, and watching the ad there is what sets the
        // fake flag to true.
        offer.findViewById(R.id.dialog_ad_watch_do).performClick();
        assertTrue(CommonInfo.INSTANCE.getFakeFlag());

        main.findViewById(R.id.main_cont_setting_fake_layout).performClick();
        assertEquals(GestureFakeActivity.class.getName(), next(main));
        main.findViewById(R.id.main_cont_setting_fake_switch).performClick();
        main.findViewById(R.id.main_cont_setting_fake_layout).performClick();
        // With the switch turned back off, the fake row again starts nothing.
        assertEquals(null, next(main));
    }

    @Test
    public void vipIconSellsToTheUnpaidAndShowsMembersTheirNumber() throws Exception {
        MainActivity main = openMain();
        main.findViewById(R.id.main_user_icon).performClick();
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(VaultyPayActivity.class.getName(), pay.getComponent().getClassName());
        // The user icon sends unpaid users to the pay screen with "mpay" 1, and the icon changer
        // below sends 3.
        assertEquals(1, pay.getIntExtra("mpay", 0));

        VaultyTestState.markPaid();
        // Saved logo position 4 appears in the member dialog as icon_logo_four.
        CommonInfo.INSTANCE.saveLogoSelectPosition(4);
        main.findViewById(R.id.main_user_icon).performClick();
        VaultyMemberDialog member = (VaultyMemberDialog) ShadowDialog.getLatestDialog();
        String number = CommonInfo.INSTANCE.getMemberNo();
        // The member number has six digits and does not start with 0.
        assertTrue(number, number.matches("[1-9]\\d{5}"));
        assertEquals("Membership no." + number, ((TextView) member.findViewById(R.id.pay_no_cont)).getText().toString());
        assertEquals(R.drawable.icon_logo_four, shadowOf(((ImageView) member.findViewById(R.id.pay_no_icon)).getDrawable()).getCreatedFromResId());
        new VaultyMemberDialog(main).show();
        // A second dialog shows the same number, so the number is stored once and read back
        // instead of being made again.
        assertEquals(number, CommonInfo.INSTANCE.getMemberNo());
    }

    @Test
    public void firstBackOffersTheRedeemDialogAndTheSecondLeaves() {
        MainActivity main = openMain();
        // onKeyDown returns true for the first back press, which shows the redeem dialog instead
        // of closing; the second press finishes the activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle(100);
        VaultyPayRedeemDialog redeem = (VaultyPayRedeemDialog) ShadowDialog.getLatestDialog();
        assertTrue(redeem.isShowing());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void redeemDialogRotatesTestimonialsCountsDownAndCloses() {
        MainActivity main = openMain();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(100);
        VaultyPayRedeemDialog redeem = (VaultyPayRedeemDialog) ShadowDialog.getLatestDialog();
        // Focus is passed to the dialog by hand before its timed text is checked.
        redeem.onWindowFocusChanged(true);
        TextView quote = redeem.findViewById(R.id.pay_redeem_switch_cont);
        String first = quote.getText().toString();
        // 720x1280 px is the configured 360x640 dp at xhdpi's factor of 2.
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        // 80 rounds of idle(100) make 8 seconds, and the decor view is drawn each round so work
        // driven by drawing runs as well.
        for (int i = 0; i < 80; i++) {
            idle(100);
            redeem.getWindow().getDecorView().draw(canvas);
        }
        assertNotEquals(first, quote.getText().toString());
        TextView tens = redeem.findViewById(R.id.pay_redeem_countdown_one);
        // After about 8 seconds, the digit checked here is between 0 and 2.
        assertTrue(tens.getText().toString(), tens.getText().toString().matches("[0-2]"));
        // The price text no longer contains the "%s" placeholder, so a value was put in its place.
        assertFalse(((TextView) redeem.findViewById(R.id.pay_redeem_price)).getText().toString().contains("%s"));

        redeem.findViewById(R.id.pay_redeem_close).performClick();
        idle(100);
        assertFalse(redeem.isShowing());
        // Closing the dialog dismisses it without finishing the activity, unlike the second back
        // press.
        assertFalse(main.isFinishing());

        VaultyPayRedeemDialog refocused = new VaultyPayRedeemDialog(main, main);
        refocused.show();
        refocused.onWindowFocusChanged(true);
        // Focus is given twice, with 5 seconds between, and then the dialog is dismissed.
        idle(5000);
        refocused.onWindowFocusChanged(true);
        refocused.dismiss();
        idle(100);
        TextView left = refocused.findViewById(R.id.pay_redeem_countdown_one);
        String shown = left.getText().toString();
        idle(60000);
        // The countdown text stays the same through 60 seconds after dismissal, so the countdown
        // has stopped.
        assertEquals(shown, left.getText().toString());
    }

    @Test
    public void iconChangeIsOfferedToTheUnpaidAndSwitchesTheLauncherAliasWhenPaid() throws Exception {
        LogoActivity logos = Robolectric.buildActivity(LogoActivity.class).setup().get();
        RecyclerView grid = VaultyTestState.laidOut(logos.findViewById(R.id.logo_recyclerView));
        // The icon grid has 9 items, and item 3 is the one the test uses.
        assertEquals(9, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.logo_image).performClick();
        VaultyLogoDialog offer = (VaultyLogoDialog) ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.logo_change_try).performClick();
        Intent pay = shadowOf(logos).getNextStartedActivity();
        // An unpaid tap offers the change, and "try" opens the pay screen with "mpay" 3.
        assertEquals(3, pay.getIntExtra("mpay", 0));

        VaultyTestState.markPaid();
        grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.logo_image).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Launcher alias names are built on this package prefix and are used as they stand.
        String pkg = "com.bramerel.vaulty.ui.activity.";
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(logos, pkg + "aliasLuncherThree")));
        for (String other : new String[]{"PVaultySplashActivity", "aliasLuncherOne", "aliasLuncherEight"}) {
            // After the paid tap, grid item 3 leaves aliasLuncherThree enabled and the splash
            // activity plus the other aliases listed here disabled.
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(new ComponentName(logos, pkg + other)));
        }
        // The success toast, the dialog closing and the saved position all come only after
        // idle(5000).
        idle(5000);
        assertEquals(logos.getString(R.string.vaulty_logo_change_success), lastToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, CommonInfo.INSTANCE.getLogoSelectPosition());
        // The logo_tag marker now shows on item 3, the selected icon.
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.logo_tag).getVisibility());
    }
}
