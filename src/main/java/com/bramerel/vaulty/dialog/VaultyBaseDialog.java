package com.bramerel.vaulty.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

public abstract class VaultyBaseDialog extends Dialog {
    public View view;
    public Context context;

    public VaultyBaseDialog(Context context) {
        this(context, null);
    }

    public VaultyBaseDialog(Context context, Bundle bundle) {
        super(context);
        this.context = context;
        // Runs from the constructor, so overridden hooks execute before subclass fields are
        // initialised.
        init(bundle);
    }

    public void init(Bundle bundle) {
        Window window = getWindow();
        // Without a window the whole setup is skipped and view stays null.
        if (window == null) {
            return;
        }
        // Must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view = getContentView(bundle);
        // A layout id of 0 gives no view, and initView is then not called.
        if (view != null) {
            initView(bundle, view);
            setContentView(view);
        }
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // A scale of 0 keeps the default width; the default 0.8 on a 1080px-wide screen gives
        // 864px.
        if (getWidthScale() != 0) {
            getWindow().getAttributes().width = (int) (width * getWidthScale());
        }
        getWindow().getAttributes().dimAmount = getDimAmount();
        getWindow().getAttributes().gravity = getGravity();
        int anim = getAnimId();
        if (anim != 0) {
            window.setWindowAnimations(anim);
        }
        // Setting the attributes again applies the width, dim, gravity and animation changes made
        // above.
        getWindow().setAttributes(getWindow().getAttributes());
        // Runs last, after the attributes are applied, so subclass sizing is not overwritten.
        initSize();
    }

    public float getDimAmount() {
        return 0.6f;
    }

    public float getWidthScale() {
        return 0.8f;
    }

    public int getGravity() {
        return Gravity.CENTER;
    }

    public abstract void initView(Bundle bundle, View view);

    public void initSize() {

    }

    public abstract int getAnimId();

    public View getContentView(Bundle bundle) {
        return getContentView(getContentViewId(bundle));
    }

    public int getContentViewId(Bundle bundle) {
        return 0;
    }

    private View getContentView(int layoutId) {
        if (layoutId == 0) {
            return null;
        }
        // Inflated without a parent, so the root layout_ attributes in the layout file are
        // ignored.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
