/*
 * A single-button dialog that confirms an import. Tapping the confirm text dismisses the dialog
 * and then passes it to the IConFirmImportListener. Back presses and outside taps cannot cancel
 * it, the window is sized to the display height, and Utils.showBottomUIMenu is called on the
 * window whenever it loses focus.
 */
package com.bramerel.vaulty.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.bramerel.vaulty.R
import com.bramerel.vaulty.util.Utils

class VaultyConfirmImportDialog(context: Context, var iConFirmImportListener: IConFirmImportListener) : VaultyCenterDialog(context) {
    override fun getContentViewId(savedInstanceState: Bundle?): Int  = R.layout.dialog_confirm_import
    override fun initView(savedInstanceState: Bundle?, view: View) {
        dialog_ci_confirm = view.findViewById(R.id.dialog_ci_confirm)
        dialog_ci_confirm.setOnClickListener {
            // Dismiss comes before the callback here, so the listener receives a dialog that is
            // already closing.
            dismiss()
            iConFirmImportListener.onImport(this)
        }
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setOnDismissListener { }
    }
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (!hasFocus) {
            Utils.showBottomUIMenu(getWindow())
        }
    }
    override fun getAnimId() = R.style.CircleItemStyle
    override fun getDimAmount() = 0.5f
    override fun getWidthScale(): Float = 1.0f
    override fun initSize() {
        super.initSize()
        val height = context.resources.displayMetrics.heightPixels
        getWindow()?.attributes?.height = height
    }

    /**
     * Assigned in initView, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialog_ci_confirm: TextView

    interface IConFirmImportListener {
        fun onImport(dialog: Dialog)
    }
}
