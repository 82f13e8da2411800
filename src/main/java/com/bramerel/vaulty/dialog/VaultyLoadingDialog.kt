/*
 * Shows a full-height, half-dimmed loading overlay with no controls. Back presses and outside taps
 * cannot close it, so it closes only when code calls dismiss().
 */
package com.bramerel.vaulty.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import com.bramerel.vaulty.R

class VaultyLoadingDialog(context: Context) : VaultyCenterDialog(context) {
    override fun getContentViewId(savedInstanceState: Bundle?): Int {
        return R.layout.dialog_loading_toast
    }

    override fun initSize() {
        super.initSize()
        val heightPixels = context.resources.displayMetrics.heightPixels
        window?.attributes?.height = heightPixels
    }

    /**
     * No views are looked up; the layout is shown as is, and the dismiss listener does nothing.
     */
    override fun initView(savedInstanceState: Bundle?, view: View) {

        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setOnDismissListener {  }
    }

    override fun getWidthScale(): Float {
        return 1.0f
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }

    override fun getAnimId(): Int {
        return R.style.CircleItemStyle
    }

}
