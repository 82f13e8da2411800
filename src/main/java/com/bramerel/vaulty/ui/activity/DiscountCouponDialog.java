/*
 * Shows a time-limited subscription offer as a dialog. A shine image sweeps endlessly across the
 * offer frame. A two-minute countdown ticks down in 10 ms steps and dismisses the dialog when it
 * runs out. Tapping the frame starts the free-trial subscription purchase. initView sets all of
 * this up in one pass and starts the countdown last, after the three digit views it writes have
 * been looked up. A completion listener handles the purchase result: it logs the trial event,
 * shows a recovered notice if the helper reports one, and otherwise closes the dialog.
 */
package com.bramerel.vaulty.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import c.a.a.a.k;

import com.bramerel.vaulty.R;
import com.bramerel.vaulty.dialog.VaultyBaseDialog;
import com.bramerel.vaulty.util.BranchTool;
import com.bramerel.vaulty.util.googlev.GoogleUtil;
import com.bramerel.vaulty.util.googlev.payment.pay.PVPayPurchaseHelper;
import com.bramerel.vaulty.util.googlev.payment.thread.PVGFuture;
import com.bramerel.vaulty.util.googlev.payment.thread.PVGPThreadQueue;

import java.util.List;
import java.util.Locale;

public class DiscountCouponDialog extends VaultyBaseDialog {

    /**
     * Minute, second and sub-second digit views, filled by the countdown runnable on every tick;
     * they must be assigned before countDown runs.
     */
    public TextView mMinText;
    public TextView mSecondText;
    public TextView mMillisecond;
    /**
     * Kept in a field so the dismiss listener can cancel it; it stays null until the posted
     * runnable builds it, which is why the listener checks for null.
     */
    public ObjectAnimator mMaskAnimator;

    public DiscountCouponDialog(Context context) {
        super(context);
    }

    @Override
    public int getAnimId() {
        return 0;
    }

    @Override
    public int getContentViewId(Bundle savedInstanceState) {
        return R.layout.dialog_discount_coupon;
    }

    @Override
    public void initView(Bundle savedInstanceState, View root) {
        mMinText = root.findViewById(R.id.textView13);
        mSecondText = root.findViewById(R.id.textView14);
        mMillisecond = root.findViewById(R.id.textView15);

        PVPayPurchaseHelper.handlerPrice((TextView) root.findViewById(R.id.textView12));
        ImageView mask = root.findViewById(R.id.mask);
        FrameLayout frameLayout = root.findViewById(R.id.frameLayout);
        // Built inside post() so it runs after layout, when getWidth() returns real sizes; before
        // layout both widths are 0 and the sweep would not move. For example, a 100 px mask over a
        // 600 px frame slides from -100 to 700 every 2000 ms, then restarts from the left.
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
        // The sweep repeats forever, so it stops when the dialog goes, however it is closed.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mMaskAnimator != null) mMaskAnimator.cancel();
            }
        });
        root.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The whole frame acts as the purchase button; the click event is logged before the
        // subscription flow starts.
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranchTool.event("discount_coupon_click");

                // The dialog must be created with an Activity, or this cast throws ClassCastException.
                Activity mAct = (Activity) context;
                PVPayPurchaseHelper.getInstance().subscribe(mAct, GoogleUtil.Companion.getGOOGLE_SUB_FREE())
                        .addCompletedListener(new PVGFuture.PvFutureListener<List<k>>() {
                            @Override
                            public void apply(PVGFuture<List<k>> futureValue) {
                                // The trial event is logged only on success, but the branch below
                                // runs on any completion, so a failed purchase still closes the
                                // dialog unless the helper reports a recovered subscription.
                                if (futureValue.isSuccessful()) {
                                    BranchTool.event("discount_coupon_trial");
                                }
                                // When a recovered purchase is reported, closing waits for the
                                // user to acknowledge the notice with OK.
                                if (PVPayPurchaseHelper.getInstance().isRecovered()) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
                                    builder.setTitle(R.string.vaulty_title);
                                    builder.setMessage(R.string.vaulty_recovered);
                                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dismiss();
                                        }
                                    });
                                    builder.show();
                                } else {
                                    dismiss();
                                }
                            }
                        });
            }
        });

        // 120000 ms, i.e. two minutes; started after the digit views above are assigned.
        countDown(1000 * 120);
    }

    /**
     * Counts down with a self-reposting Runnable whose own field holds the remaining time, so each
     * call gets an independent timer.
     */
    private void countDown(long duration) {
        final Runnable countDown = new Runnable() {
            private long mDuration = duration;

            @Override
            public void run() {
                if (getContext() == null) return;
                // Splits the remaining ms into fields; at 119990 this gives min 1, second 59,
                // millisecond 990, shown as 01:59:59 after scaling. The day and hour moduli change
                // nothing for durations under one hour.
                long min = ((mDuration % (24L * 60L * 60L * 1000L)) % (60L * 60L * 1000L)) / (60L * 1000L);
                long second = (((mDuration % (24L * 60L * 60L * 1000L)) % (60L * 60L * 1000L)) % (60L * 1000L)) / 1000L;
                long millisecond = (((mDuration % (24L * 60L * 60L * 1000L)) % (60L * 60L * 1000L)) % (60L * 1000L)) % 1000L;
                mMinText.setText(String.format(Locale.ENGLISH, "%02d", min));
                mSecondText.setText(String.format(Locale.ENGLISH, "%02d", second));
                // scales 0-999 ms down to a two-digit value
                mMillisecond.setText(String.format(Locale.ENGLISH, "%02d", (int) (millisecond * 0.06f)));

                // Each tick subtracts 10 ms, matching the 10 passed to post. Starting from 120000,
                // the run at 0 still shows 00:00:00, then the value drops to -10 and the dialog is
                // dismissed, after 12001 runs.
                mDuration -= 10L;
                if (mDuration >= 0) {
                    PVGPThreadQueue.shareInstance().post(this, 10L);
                } else {
                    dismiss();
                }
            }
        };
        // The first run is posted without a delay argument, so the full starting time is shown at
        // once.
        PVGPThreadQueue.shareInstance().post(countDown);
    }


}
