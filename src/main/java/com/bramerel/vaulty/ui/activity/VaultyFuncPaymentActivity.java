/*
 * Full-screen Activity version of the timed subscription offer. A shine image sweeps across the
 * offer frame. A two-minute countdown updates three digit views every 10 ms and finishes the
 * Activity when it runs out. Tapping the frame launches the free-trial subscription purchase.
 * Close and the end of the purchase flow both leave through onBackPressed, so they follow the
 * Activity's back handling; only the countdown calls finish directly. The countdown stops
 * rescheduling itself once the Activity is destroyed.
 */
package com.bramerel.vaulty.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import c.a.a.a.k;

import com.bramerel.vaulty.R;
import com.bramerel.vaulty.base.BaseActivity;
import com.bramerel.vaulty.util.BranchTool;
import com.bramerel.vaulty.util.googlev.GoogleUtil;
import com.bramerel.vaulty.util.googlev.payment.pay.PVPayPurchaseHelper;
import com.bramerel.vaulty.util.googlev.payment.thread.PVGFuture;
import com.bramerel.vaulty.util.googlev.payment.thread.PVGPThreadQueue;

import java.util.List;
import java.util.Locale;

public class VaultyFuncPaymentActivity extends BaseActivity {

    /**
     * Digit views written by the countdown runnable; assigned in onCreate before countDown is
     * called.
     */
    public TextView mMinText;
    public TextView mSecondText;
    public TextView mMillisecond;
    /**
     * Null until the posted layout runnable creates it.
     */
    public ObjectAnimator mMaskAnimator;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_func_p);
        mMinText = findViewById(R.id.textView13);
        mSecondText = findViewById(R.id.textView14);
        mMillisecond = findViewById(R.id.textView15);

        ImageView mask = findViewById(R.id.mask);
        FrameLayout frameLayout = findViewById(R.id.frameLayout);
        // Deferred with post() so the mask and frame have been laid out. A 100 px mask over a 600
        // px frame then slides from -100 to 700 px every 2000 ms, repeating without end.
        mask.post(new Runnable() {
            @Override
            public void run() {
                mMaskAnimator = ObjectAnimator.ofFloat(mask, "translationX", -mask.getWidth(), mask.getWidth() + frameLayout.getWidth());
                mMaskAnimator.setDuration(2000);
                mMaskAnimator.setRepeatMode(ValueAnimator.RESTART);
                mMaskAnimator.setRepeatCount(ValueAnimator.INFINITE);
                mMaskAnimator.start();
            }
        });
        // Close goes through onBackPressed rather than finish, so any back handling in this
        // Activity or its base applies.
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranchTool.event("guide5_click_subscribe_payment");

                PVPayPurchaseHelper.getInstance().subscribe(VaultyFuncPaymentActivity.this, GoogleUtil.Companion.getGOOGLE_SUB_FREE())
                        .addCompletedListener(new PVGFuture.PvFutureListener<List<k>>() {
                            @Override
                            public void apply(PVGFuture<List<k>> futureValue) {
                                // The trial is logged only on success, yet any completion without
                                // a recovered purchase leaves the screen, including a failed one.
                                if (futureValue.isSuccessful()) {
                                    BranchTool.event("guide5_trial_payment");
                                }
                                // On a recovered purchase, leaving waits until the user taps OK on
                                // the notice.
                                if (PVPayPurchaseHelper.getInstance().isRecovered()) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(VaultyFuncPaymentActivity.this);
                                    builder.setTitle(R.string.vaulty_title);
                                    builder.setMessage(R.string.vaulty_recovered);
                                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            onBackPressed();
                                        }
                                    });
                                    builder.show();
                                } else {
                                    onBackPressed();
                                }
                            }
                        });
            }
        });

        // Two minutes, 120000 ms.
        countDown(1000 * 120);
    }

    private void countDown(long duration) {
        final Runnable countDown = new Runnable() {
            private long mDuration = duration;

            @Override
            public void run() {
                // Returning without re-posting ends the chain, so the views are not touched once
                // the Activity is destroyed.
                if (isDestroyed()) return;
                // With 65000 ms left: min is 65000 / 60000 = 1, second is 5000 / 1000 = 5,
                // millisecond is 0, so the display reads 01:05:00.
                long min = ((mDuration % (24L * 60L * 60L * 1000L)) % (60L * 60L * 1000L)) / (60L * 1000L);
                long second = (((mDuration % (24L * 60L * 60L * 1000L)) % (60L * 60L * 1000L)) % (60L * 1000L)) / 1000L;
                long millisecond = (((mDuration % (24L * 60L * 60L * 1000L)) % (60L * 60L * 1000L)) % (60L * 1000L)) % 1000L;
                mMinText.setText(String.format(Locale.ENGLISH, "%02d", min));
                mSecondText.setText(String.format(Locale.ENGLISH, "%02d", second));
                // scales 0-999 ms down to a two-digit value
                mMillisecond.setText(String.format(Locale.ENGLISH, "%02d", (int) (millisecond * 0.06f)));

                // The 10 ms taken off each tick matches the delay passed to post. Once the value
                // drops below 0 (from 120000, right after the run that shows 00:00:00), the
                // Activity finishes instead of re-posting.
                mDuration -= 10L;
                if (mDuration >= 0) {
                    PVGPThreadQueue.shareInstance().post(this, 10L);
                } else {
                    finish();
                }
            }
        };
        // The first tick is queued with no delay argument, so the starting time shows right away.
        PVGPThreadQueue.shareInstance().post(countDown);
    }


}
