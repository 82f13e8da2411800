/*
 * A centered confirmation dialog for deleting an album, stretched to the full display height, with
 * a cancel button and a delete button. Delete hands this dialog to the caller's
 * IAibumDeleteListener and then dismisses it, while cancel only dismisses. Back presses and
 * outside taps cannot cancel it, so the dialog closes through its buttons.
 */
package com.bramerel.vaulty.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.bramerel.vaulty.R
import com.bramerel.vaulty.util.Utils

class VaultyAlbumDeleteDialog(context: Context, var iAibumDeleteListener: IAibumDeleteListener) :
    VaultyCenterDialog(context) {
    override fun getContentViewId(savedInstanceState: Bundle?): Int = R.layout.dialog_album_delete

    override fun initView(savedInstanceState: Bundle?, view: View) {
        dialog_album_cancel = view.findViewById(R.id.dialog_album_cancel)
        dialog_album_delete = view.findViewById(R.id.dialog_album_delete)
        dialog_album_cancel.setOnClickListener {
            dismiss()
        }
        dialog_album_delete.setOnClickListener {
            // The listener runs while the dialog is still showing, and dismiss follows only after
            // the callback returns.
            iAibumDeleteListener.onDelete(this)
            dismiss()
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

    lateinit var dialog_album_cancel: ImageView
    lateinit var dialog_album_delete: ImageView
    override fun getWidthScale(): Float = 1.0f
    override fun initSize() {
        super.initSize()
        // The full display height in pixels becomes the window height, so on a 1080x2400 screen
        // the window is 2400 pixels tall; if there is no window, nothing is set.
        val height = context.resources.displayMetrics.heightPixels
        getWindow()?.attributes?.height = height
    }

    interface IAibumDeleteListener {
        fun onDelete(dialog: Dialog)
    }
}
