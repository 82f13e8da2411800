package com.bramerel.vaulty.dialog;

import android.content.Context;

import com.bramerel.vaulty.R;

public abstract class VaultyCenterDialog extends VaultyBaseDialog{

    public VaultyCenterDialog(Context context) {
        super(context);
    }

    /**
     * A style id is never 0, so init always applies this animation.
     */
    @Override
    public int getAnimId() {
        return R.style.CenterDialogAnima;
    }
}
