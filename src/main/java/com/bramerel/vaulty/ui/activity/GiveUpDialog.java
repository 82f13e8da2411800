/*
 * Presents a subscription offer as a dialog with a close button and a subscribe button. The
 * subscribe button logs a click, starts the free-trial subscription purchase and handles its
 * completion. A successful result logs the trial event. A recovered purchase shows a notice whose
 * OK button closes the dialog. Any other outcome closes it straight away. There is no countdown or
 * animation here, so nothing needs stopping on dismiss.
 */
package com.bramerel.vaulty.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import c.a.a.a.k;

import com.bramerel.vaulty.R;
import com.bramerel.vaulty.dialog.VaultyBaseDialog;
import com.bramerel.vaulty.util.BranchTool;
import com.bramerel.vaulty.util.googlev.GoogleUtil;
import com.bramerel.vaulty.util.googlev.payment.pay.PVPayPurchaseHelper;
import com.bramerel.vaulty.util.googlev.payment.thread.PVGFuture;

import java.util.List;

public class GiveUpDialog extends VaultyBaseDialog {

    public GiveUpDialog(Context context) {
        super(context);
    }

    @Override
    public int getAnimId() {
        return 0;
    }

    @Override
    public int getContentViewId(Bundle savedInstanceState) {
        return R.layout.dialog_give_up;
    }

    @Override
    public void initView(Bundle savedInstanceState, View root) {
        // Close only dismisses; nothing is logged on this path.
        root.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranchTool.event("give_up_click");

                // The dialog must be created with an Activity, or this cast throws ClassCastException.
                Activity mAct = (Activity) context;
                PVPayPurchaseHelper.getInstance().subscribe(mAct, GoogleUtil.Companion.getGOOGLE_SUB_FREE())
                        .addCompletedListener(new PVGFuture.PvFutureListener<List<k>>() {
                            @Override
                            public void apply(PVGFuture<List<k>> futureValue) {
                                // Success only adds the trial event; the dismissal below happens
                                // whether or not the purchase succeeded.
                                if (futureValue.isSuccessful()) {
                                    BranchTool.event("give_up_trial");
                                }
                                // A recovered purchase is reported to the user before closing, so
                                // dismiss is deferred to the notice's OK button.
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
    }


}
