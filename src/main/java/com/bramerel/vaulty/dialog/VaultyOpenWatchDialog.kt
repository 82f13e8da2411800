/*
 * Shows a non-cancelable dialog as tall as the screen, with two image buttons. Close only
 * dismisses it, while continue reports to the IADWatchListener passed in and then dismisses. The
 * overrides supply the VaultyCenterDialog base with its style, width scale, dim amount and layout.
 */
package com.bramerel.vaulty.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.bramerel.vaulty.R
import com.bramerel.vaulty.util.Utils

class VaultyOpenWatchDialog(context: Context, var iADWatchListener: IADWatchListener) : VaultyCenterDialog(context) {
    override fun getAnimId(): Int {
        return R.style.CircleItemStyle
    }

    override fun getWidthScale(): Float {
        return 1F
    }

    lateinit var dialog_open_watch_close: ImageView
    lateinit var dialog_open_watch_continue: ImageView

    override fun initSize() {
        super.initSize()
        var height: Int = context.getResources().getDisplayMetrics().heightPixels //获取手机屏幕的高度
        // This runs after super.initSize, so this height replaces any height the base set; a
        // 2400-pixel-tall screen gives a 2400-pixel window.
        window?.attributes?.height = height
    }

    override fun initView(bundle: Bundle?, dialog: View) {
        dialog_open_watch_close = dialog.findViewById(R.id.dialog_open_watch_close)
        dialog_open_watch_continue = dialog.findViewById(R.id.dialog_open_watch_continue)
        dialog_open_watch_close.setOnClickListener {
            dismiss()
        }
        dialog_open_watch_continue.setOnClickListener {
            // The listener is called before dismiss, so it receives this dialog while it is still
            // showing.
            iADWatchListener.onOpen(this)
            dismiss()
        }
        // With both off, back presses and outside taps do nothing, so only the two buttons close
        // the dialog.
        this.setCanceledOnTouchOutside(false)
        this.setCancelable(false)
        this.setOnDismissListener {
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Acts only when focus is lost, for example when another window comes on top.
        if (!hasFocus){
            Utils.showBottomUIMenu(window)
        }
    }

    override fun getContentViewId(bundle: Bundle?): Int {
        return R.layout.dialog_open_watch
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }

    interface IADWatchListener {
        fun onOpen(dialog: Dialog)
    }
}
