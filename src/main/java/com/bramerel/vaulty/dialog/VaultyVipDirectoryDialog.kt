/*
 * Shows a full-height prompt built from the dialog_ad_watch layout that the back key and outside
 * taps cannot close, with the vipToast text in its toast view. Its close, watch and subscribe
 * buttons each dismiss the dialog and then report the choice to the IVipListener given at
 * construction. The title field sets the toast text in initView and again each time the window
 * regains focus, so initView must run before any focus change arrives.
 */
package com.bramerel.vaulty.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bramerel.vaulty.R
import com.bramerel.vaulty.util.Utils

class VaultyVipDirectoryDialog(
    context: Context,
    var vipToast: String,
    var iVipListener: IVipListener
) : VaultyCenterDialog(context),
    VaultyOpenWatchDialog.IADWatchListener {
    var title: String = ""
    private val vaultyOpenWatchDialog by lazy {
        VaultyOpenWatchDialog(
            context,
            this
        )
    }

    init {
        title = vipToast
    }

    override fun onOpen(dialog: Dialog) {

    }

    /**
     * After the base sizing runs, this replaces the window height with the display height in
     * pixels, so on a 1080×2340 display the dialog is 2340 px tall.
     */
    override fun initSize() {
        super.initSize()
        val resources: Resources = context.resources
        val dm: DisplayMetrics = resources.displayMetrics
        val height: Int = dm.heightPixels
        window?.attributes?.height = (height)
    }

    override fun getContentViewId(savedInstanceState: Bundle?): Int {
        return R.layout.dialog_ad_watch
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }

    override fun getWidthScale(): Float {
        return 1f
    }

    override fun getAnimId(): Int {
        return R.style.CircleItemStyle
    }

    private lateinit var dialog_ad_watch_close: ImageView
    private lateinit var dialog_ad_watch_do: TextView
    private lateinit var dialog_ad_watch_toast: TextView
    private lateinit var dialog_ad_watch_sub: TextView

    override fun initView(savedInstanceState: Bundle?, view: View) {
        dialog_ad_watch_close = view.findViewById(R.id.dialog_ad_watch_close)
        dialog_ad_watch_do = view.findViewById(R.id.dialog_ad_watch_do)
        dialog_ad_watch_toast = view.findViewById(R.id.dialog_ad_watch_toast)
        dialog_ad_watch_sub = view.findViewById(R.id.dialog_ad_watch_sub)
        dialog_ad_watch_toast.text = title
        // Each button dismisses before it notifies the listener, so the listener's callback runs
        // while the dialog is already closing.
        dialog_ad_watch_close.setOnClickListener {
            dismiss()
            iVipListener.onDismiss()
        }
        dialog_ad_watch_do.setOnClickListener {
            dismiss()
            iVipListener.onWatchEvent()
        }
        dialog_ad_watch_sub.setOnClickListener {
            dismiss()
            iVipListener.onSubEvent()
        }
        // With both cancel paths turned off, the user leaves the dialog through the three buttons.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setOnDismissListener {}
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // When the window loses focus it is handed to Utils.showBottomUIMenu; when focus returns,
        // title is applied again, so a title changed after initView shows up.
        if (!hasFocus) {
            Utils.showBottomUIMenu(window)
        } else {
            dialog_ad_watch_toast.text = title
        }
    }


    interface IVipListener {
        fun onDismiss()
        fun onSubEvent()
        fun onWatchEvent()

    }

}
