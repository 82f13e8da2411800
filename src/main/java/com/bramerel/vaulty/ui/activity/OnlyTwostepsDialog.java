/*
 * Walks the user through a two-step subscription prompt inside a dialog that cannot be cancelled.
 * guide switches between step 0 and step 1 by changing the title text and which of the two buttons
 * is marked selected. The first button only advances from step 0; the second starts the free-trial
 * purchase. Close leaves the dialog only once the helper reports a subscription, and otherwise
 * returns to step 0. The purchase listener closes the dialog only after a successful purchase, or
 * through the OK button of the recovered notice.
 */
package com.bramerel.vaulty.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import c.a.a.a.k;

import com.bramerel.vaulty.R;
import com.bramerel.vaulty.dialog.VaultyBaseDialog;
import com.bramerel.vaulty.util.BranchTool;
import com.bramerel.vaulty.util.googlev.GoogleUtil;
import com.bramerel.vaulty.util.googlev.payment.pay.PVPayPurchaseHelper;
import com.bramerel.vaulty.util.googlev.payment.thread.PVGFuture;

import java.util.List;

public class OnlyTwostepsDialog extends VaultyBaseDialog {

    /**
     * Title and step buttons, looked up in initView before guide(0) first uses them; the buttons'
     * selected state also records the current step.
     */
    public TextView mTitle;
    public TextView mButton1;
    public TextView mButton2;
    /**
     * Activity handed to the purchase flow and used as the context of the recovered notice.
     */
    public Activity mActivity;

    public OnlyTwostepsDialog(Context context) {
        super(context);
    }

    @Override
    public int getAnimId() {
        return 0;
    }

    @Override
    public int getContentViewId(Bundle savedInstanceState) {
        return R.layout.dialog_only_two_step;
    }

    @Override
    public float getWidthScale() {
        // Fraction of the screen width the dialog takes; read by initSize.
        return 0.85f;
    }

    /**
     * Replaces the base sizing with 80% dim behind, a width of the whole screen's display width
     * times 0.85 (a 1080 px screen gives 918 px), and full height. Because setCancelable(false) is
     * set here, Back and outside taps do not dismiss the dialog.
     */
    @Override
    public void initSize() {
        getWindow().getAttributes().dimAmount = 0.8f;
        getWindow().getAttributes().width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * getWidthScale());
        getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(getWindow().getAttributes());
        setCancelable(false);
    }

    /**
     * Step 0 shows payment_28 with the first button selected; step 1 shows payment_31 with the
     * second button selected.
     */
    private void guide(int page) {
        mTitle.setText(page == 0 ? R.string.vaulty_payment_28 : R.string.vaulty_payment_31);
        mButton1.setSelected(page == 0);
        mButton2.setSelected(page == 1);

        // Runs after setText so the price helper acts on the title just set for this step.
        PVPayPurchaseHelper.handlerPrice(mTitle);
    }

    @Override
    public void initView(Bundle savedInstanceState, View root) {
        root.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a subscription, close only resets to step 0 instead of leaving, since
                // the dialog cannot be cancelled.
                if (PVPayPurchaseHelper.getInstance().isSubscribed()) {
                    dismiss();
                } else {
                    guide(0);
                }
            }
        });

        // Logged once per initView, i.e. each time the dialog's view is built.
        BranchTool.event("twosteps_view_default");

        mTitle = root.findViewById(R.id.textView10);
        mButton1 = root.findViewById(R.id.textView11);
        mButton2 = root.findViewById(R.id.textView12);

        mButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while selected, i.e. on step 0; on step 1 the click is ignored.
                if (mButton1.isSelected()) {
                    BranchTool.event("twosteps_click_jurisdiction_default");
                    guide(1);
                }
            }
        });
        mButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.isSelected();
                // The subscribe button has no step check, so it starts the purchase from either
                // step.
                BranchTool.event("twosteps_click_subscribe_default");

                Activity activity = mActivity;
                PVPayPurchaseHelper.getInstance().subscribe(activity, GoogleUtil.Companion.getGOOGLE_SUB_FREE())
                        .addCompletedListener(new PVGFuture.PvFutureListener<List<k>>() {
                            @Override
                            public void apply(PVGFuture<List<k>> futureValue) {
                                if (futureValue.isSuccessful()) {
                                    BranchTool.event("twosteps_trial_default");
                                }
                                // A failed purchase leaves the dialog open on its current step; it
                                // closes only on success or after the recovered notice is
                                // acknowledged.
                                if (PVPayPurchaseHelper.getInstance().isRecovered()) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setTitle(R.string.vaulty_title);
                                    builder.setMessage(R.string.vaulty_recovered);
                                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dismiss();
                                        }
                                    });
                                    builder.show();
                                } else if (futureValue.isSuccessful()) {
                                    dismiss();
                                }
                            }
                        });
            }
        });

        // Starts on step 0; this call must come after the three views are assigned.
        guide(0);
    }
}
