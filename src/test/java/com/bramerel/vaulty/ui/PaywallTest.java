/*
 * Drives the payment activities and offer dialogs through Robolectric. It checks what each click
 * does to the views, the last toast and the next started activity. reset runs before and after
 * each test, because statics and preference files outlive a test; markPaid puts a held purchase in
 * the billing cache for the paid cases. idle moves the main looper clock forward for timers and
 * animations, while settle also waits for background billing work to post back.
 */
package com.bramerel.vaulty.ui;

import static com.bramerel.vaulty.VaultyTestState.idle;
import static com.bramerel.vaulty.VaultyTestState.lastToast;
import static com.bramerel.vaulty.VaultyTestState.nextStarted;
import static com.bramerel.vaulty.VaultyTestState.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.bramerel.vaulty.PVaultyApp;
import com.bramerel.vaulty.R;
import com.bramerel.vaulty.VaultyTestState;
import com.bramerel.vaulty.dialog.VaultyOpenWatchDialog;
import com.bramerel.vaulty.dialog.VaultyPayRedeemDialog;
import com.bramerel.vaulty.dialog.VaultyVipDirectoryDialog;
import com.bramerel.vaulty.ui.activity.DiscountCouponDialog;
import com.bramerel.vaulty.ui.activity.GiveUpDialog;
import com.bramerel.vaulty.ui.activity.MainActivity;
import com.bramerel.vaulty.ui.activity.OnlyTwostepsDialog;
import com.bramerel.vaulty.ui.activity.VaultyFuncPaymentActivity;
import com.bramerel.vaulty.ui.activity.VaultyPayActivity;
import com.bramerel.vaulty.ui.activity.VaultyPaymentActivity;
import com.bramerel.vaulty.ui.activity.VaultySubscribeGuideActivity;
import com.bramerel.vaulty.ui.activity.gesture.GestureEditActivity;
import com.bramerel.vaulty.ui.activity.gesture.GestureLoginActivity;
import com.bramerel.vaulty.util.CommonInfo;
import com.bramerel.vaulty.util.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The paywalls and purchase screens, unpaid as the billing stand-in answers, and paid by test. */
@RunWith(RobolectricTestRunner.class)
public class PaywallTest {

    @Before
    public void setUp() {
        VaultyTestState.reset();
    }

    @After
    public void tearDown() {
        // Resetting again afterwards keeps a purchase added by markPaid from outlasting this
        // class.
        VaultyTestState.reset();
    }

    @Test
    public void lockOverlaySlidesAwayOnlyTheFirstTime() {
        VaultyPaymentActivity paywall = Robolectric.buildActivity(VaultyPaymentActivity.class).setup().get();
        View lock = paywall.findViewById(R.id.lock_layout);
        assertEquals(View.VISIBLE, lock.getVisibility());
        // Drags the lock button right through x 10, 200 and 400 at y 10; idle(1000) lets the slide
        // finish before the overlay is checked.
        VaultyTestState.drag(paywall.findViewById(R.id.lock_button), 10, 10, 200, 10, 400, 10);
        idle(1000);
        assertEquals(View.GONE, lock.getVisibility());
        // The unlock is stored as unlocked in the default preferences, which is why a second
        // paywall starts with the overlay already gone.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(paywall).getBoolean("unlocked", false));

        VaultyPaymentActivity again = Robolectric.buildActivity(VaultyPaymentActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.lock_layout).getVisibility());
    }

    @Test
    public void unpaidSubscribeShowsTheErrorAndMovesToTheGuide() throws Exception {
        VaultyPaymentActivity paywall = Robolectric.buildActivity(VaultyPaymentActivity.class).setup().get();
        // The price text must already have its %s placeholder replaced while keeping the weekly
        // wording.
        String price = ((TextView) paywall.findViewById(R.id.textView1)).getText().toString();
        assertTrue(price, price.contains("per week") && !price.contains("%s"));

        // The click starts a purchase, and settle waits for its answer. For an unpaid user that
        // answer is expected to end in a toast and the guide.
        paywall.findViewById(R.id.frameLayout).performClick();
        settle();
        assertNotNull(lastToast());
        assertEquals(VaultySubscribeGuideActivity.class.getName(), nextStarted());
        assertTrue(paywall.isFinishing());
    }

    @Test
    public void backIsSwallowedWhileUnpaidAndCloseOpensTheGuide() {
        VaultyPaymentActivity paywall = Robolectric.buildActivity(VaultyPaymentActivity.class).setup().get();
        // Back must not finish the paywall while unpaid; only the close button leaves, and it
        // leads to the guide.
        paywall.onBackPressed();
        assertFalse(paywall.isFinishing());
        paywall.findViewById(R.id.close).performClick();
        assertEquals(VaultySubscribeGuideActivity.class.getName(), nextStarted());
    }

    @Test
    public void paidUserGoesToPatternSetUpThenLoginAndSubscribingAgainRecovers() throws Exception {
        // Paid before the activity is built, so the activity already sees a held purchase when it
        // starts.
        VaultyTestState.markPaid();
        VaultyPaymentActivity paywall = Robolectric.buildActivity(VaultyPaymentActivity.class).setup().get();
        // With no gesture pattern saved yet, checkLogin is expected to open pattern setup.
        CommonUtil.Companion.checkLogin(paywall);
        assertEquals(GestureEditActivity.class.getName(), nextStarted());
        // Once a pattern is saved, back leads to login instead and finishes the paywall.
        CommonInfo.INSTANCE.saveGesturePass("1235");
        paywall.onBackPressed();
        assertEquals(GestureLoginActivity.class.getName(), nextStarted());
        assertTrue(paywall.isFinishing());

        VaultyPaymentActivity again = Robolectric.buildActivity(VaultyPaymentActivity.class).setup().get();
        // Subscribing again with the purchase already cached is expected to show a confirm dialog;
        // its positive button leads to login.
        again.findViewById(R.id.frameLayout).performClick();
        AlertDialog recovered = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(recovered.isShowing());
        recovered.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets main-looper work queued by the button click run before the next activity is
        // checked.
        idle(10);
        assertEquals(GestureLoginActivity.class.getName(), nextStarted());
        assertTrue(again.isFinishing());
    }

    @Test
    public void guidePagesThroughFiveAndOffersTwoSteps() {
        VaultySubscribeGuideActivity guide = Robolectric.buildActivity(VaultySubscribeGuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.vaultyViewPager);
        // Five pages: the loop clicks through pages 1 to 4, and the close button stays invisible
        // until the last page shows.
        assertEquals(5, pager.getAdapter().getCount());
        View close = guide.findViewById(R.id.close);
        for (int page = 1; page < 5; page++) {
            assertEquals(View.INVISIBLE, close.getVisibility());
            guide.findViewById(R.id.frameLayout).performClick();
            // Lets each page change finish before the current item is read.
            idle(1000);
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals(View.VISIBLE, close.getVisibility());
        // On the last page the title switches to vaulty_payment_15, and the price line has its
        // placeholder filled.
        assertEquals(guide.getString(R.string.vaulty_payment_15), ((TextView) guide.findViewById(R.id.textView8)).getText().toString());
        assertFalse(((TextView) guide.findViewById(R.id.textView9)).getText().toString().contains("%s"));

        // Close opens the two-steps dialog. Tapping step one selects step two too, and the
        // dialog's own close keeps it showing with step one still selected.
        close.performClick();
        OnlyTwostepsDialog steps = (OnlyTwostepsDialog) ShadowDialog.getLatestDialog();
        assertTrue(steps.isShowing());
        View stepOne = steps.findViewById(R.id.textView11);
        stepOne.performClick();
        assertTrue(steps.findViewById(R.id.textView12).isSelected());
        steps.findViewById(R.id.close).performClick();
        assertTrue(stepOne.isSelected());
        assertTrue(steps.isShowing());
    }

    @Test
    public void payScreenCountsDownAndRestoreAnswersNotSubscribed() throws Exception {
        // mpay is read from the intent; the last test below shows it deciding where the screen
        // goes after a purchase.
        VaultyPayActivity pay = Robolectric.buildActivity(VaultyPayActivity.class, new Intent().putExtra("mpay", 1)).setup().get();
        // After two seconds the countdown reads 00:2x, and pay_countdown_two mirrors its last
        // digit through substring(4): 00:28 gives 8.
        idle(2000);
        String left = ((TextView) pay.findViewById(R.id.pay_cont_countdown)).getText().toString();
        assertTrue(left, left.matches("00:2\\d"));
        assertEquals(left.substring(4), ((TextView) pay.findViewById(R.id.pay_countdown_two)).getText().toString());
        assertFalse(((TextView) pay.findViewById(R.id.pay_cont_price)).getText().toString().contains("%s"));

        // Restore queries the store, and settle waits for the answer; with nothing held, the toast
        // reads Not subscribed.
        pay.findViewById(R.id.pay_cont_restore).performClick();
        settle();
        assertEquals("Not subscribed", lastToast());

        // Closing brings up the redeem dialog and hides the close button.
        pay.findViewById(R.id.pay_cont_close).performClick();
        idle(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof VaultyPayRedeemDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, pay.findViewById(R.id.pay_cont_close).getVisibility());
    }

    @Test
    public void payScreenBackOffersTheRedeemDialogWhoseStartFreeTriesToSubscribeAndWhoseCancelClosesTheTrackedScreens() throws Exception {
        VaultyPayActivity pay = Robolectric.buildActivity(VaultyPayActivity.class).setup().get();
        // Back is sent through onKeyDown with a null event, which works only while the screen does
        // not read the event.
        pay.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        idle(100);
        VaultyPayRedeemDialog redeem = (VaultyPayRedeemDialog) ShadowDialog.getLatestDialog();
        assertTrue(redeem.isShowing());
        // Start free tries to subscribe. With nothing held the toast reads Unknown Error Occurred,
        // and the screen still goes to MainActivity and finishes.
        redeem.findViewById(R.id.pay_redeem_start_free).performClick();
        settle();
        assertEquals("Unknown Error Occurred", lastToast());
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertTrue(pay.isFinishing());

        VaultyPayActivity other = Robolectric.buildActivity(VaultyPayActivity.class).setup().get();
        other.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        idle(100);
        // Cancelling the dialog instead finishes the screen and empties the app's activity list,
        // so the first pay screen is gone from it too.
        ShadowDialog.getLatestDialog().cancel();
        idle(100);
        assertTrue(other.isFinishing());
        assertTrue(PVaultyApp.Companion.getInstance().getActivitys().isEmpty());
    }

    @Test
    public void afterAPurchaseMpayDecidesWhereToGo() throws Exception {
        VaultyTestState.markPaid();
        VaultyPayActivity toMain = Robolectric.buildActivity(VaultyPayActivity.class).setup().get();
        // With a purchase held, the subscribe row leads to MainActivity at once, with no settle
        // needed.
        toMain.findViewById(R.id.pay_cont_sub_layout).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertTrue(toMain.isFinishing());

        // mpay 2 instead sets the fake flag and only finishes, starting nothing.
        VaultyPayActivity fake = Robolectric.buildActivity(VaultyPayActivity.class, new Intent().putExtra("mpay", 2)).setup().get();
        fake.findViewById(R.id.pay_cont_start_free_layout).performClick();
        assertTrue(CommonInfo.INSTANCE.getFakeFlag());
        assertEquals(null, nextStarted());
        assertTrue(fake.isFinishing());
    }

    @Test
    public void funcPaymentCountsDownAndCloses() {
        ActivityController<VaultyFuncPaymentActivity> controller = Robolectric.buildActivity(VaultyFuncPaymentActivity.class).setup();
        VaultyFuncPaymentActivity func = controller.get();
        // After one second textView13 shows 01 and textView14 a value from 50 to 59.
        idle(1000);
        assertEquals("01", ((TextView) func.findViewById(R.id.textView13)).getText().toString());
        assertTrue(((TextView) func.findViewById(R.id.textView14)).getText().toString().matches("5\\d"));
        func.findViewById(R.id.close).performClick();
        assertTrue(func.isFinishing());
        // Runs the rest of the lifecycle so the activity's teardown happens inside this test.
        controller.pause().stop().destroy();
    }

    @Test
    public void theOtherOfferDialogsShowAndClose() throws Exception {
        // The paywall serves only as the host context for the dialogs.
        VaultyPaymentActivity host = Robolectric.buildActivity(VaultyPaymentActivity.class).setup().get();
        DiscountCouponDialog coupon = new DiscountCouponDialog(host);
        coupon.show();
        idle(500);
        // The coupon dialog counts down too; its buy button closes it once the purchase attempt
        // has settled.
        assertEquals("01", ((TextView) coupon.findViewById(R.id.textView13)).getText().toString());
        coupon.findViewById(R.id.frameLayout).performClick();
        settle();
        assertFalse(coupon.isShowing());

        GiveUpDialog giveUp = new GiveUpDialog(host);
        giveUp.show();
        // The give-up button also starts a purchase and closes the dialog, leaving a toast.
        giveUp.findViewById(R.id.button).performClick();
        settle();
        assertFalse(giveUp.isShowing());
        assertNotNull(lastToast());

        List<String> chosen = new ArrayList<>();
        VaultyVipDirectoryDialog folders = new VaultyVipDirectoryDialog(host, "More folders", new VaultyVipDirectoryDialog.IVipListener() {
            public void onDismiss() { chosen.add("dismiss"); }
            public void onSubEvent() { chosen.add("subscribe"); }
            public void onWatchEvent() { chosen.add("watch"); }
        });
        folders.show();
        folders.onWindowFocusChanged(true);
        assertEquals("More folders", ((TextView) folders.findViewById(R.id.dialog_ad_watch_toast)).getText().toString());
        // Subscribe calls only onSubEvent, not onDismiss, and still dismisses the dialog.
        folders.findViewById(R.id.dialog_ad_watch_sub).performClick();
        assertEquals(List.of("subscribe"), chosen);
        assertFalse(folders.isShowing());

        // The continue button calls the listener, so open is appended after the earlier subscribe
        // entry.
        VaultyOpenWatchDialog watch = new VaultyOpenWatchDialog(host, dialog -> chosen.add("open"));
        watch.show();
        watch.findViewById(R.id.dialog_open_watch_continue).performClick();
        assertEquals(List.of("subscribe", "open"), chosen);
    }
}
