/*
 * Asks the user to apply a logo change through a full-height, non-cancelable dialog. The close
 * icon just dismisses it. The try button first passes the dialog to IVaultyLogoListener.onLogoSub
 * and then dismisses it.
 */
package com.bramerel.vaulty.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bramerel.vaulty.R
import com.bramerel.vaulty.view.IVaultyLogoListener

class VaultyLogoDialog(
    context: Context,
    var iVaultyLogoListener: IVaultyLogoListener
) : VaultyCenterDialog(context) {
    override fun getContentViewId(savedInstanceState: Bundle?): Int {
        return R.layout.dialog_logo_change
    }

    override fun initSize() {
        super.initSize()
        val heightPixels = context.resources.displayMetrics.heightPixels
        window?.attributes?.height = heightPixels
    }

    private lateinit var logo_change_close: ImageView
    private lateinit var logo_change_try: TextView
    override fun initView(savedInstanceState: Bundle?, view: View) {
        logo_change_close = view.findViewById(R.id.logo_change_close)
        logo_change_try = view.findViewById(R.id.logo_change_try)

        logo_change_close.setOnClickListener { dismiss() }
        // The listener runs before dismiss(), so it gets the dialog while it is still showing.
        logo_change_try.setOnClickListener {
            iVaultyLogoListener.onLogoSub(this)
            dismiss()
        }

        // Back presses and outside taps are ignored, so only the two controls close the dialog.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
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
