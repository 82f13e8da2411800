/*
 * Shows a non-cancelable VIP offer dialog sized to the screen height. Its close, watch and
 * subscribe actions each dismiss it and then call the matching IVipListener method. The vipToast
 * text is kept in title and written into the toast view in initView and again each time the window
 * regains focus. On a later focus gain, a value stored by setIconTag switches which images are
 * shown.
 */
package com.bramerel.vaulty.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bramerel.vaulty.R
import com.bramerel.vaulty.util.Utils

/**
 * Also serves as the IADWatchListener for its own VaultyOpenWatchDialog, which the lazy property
 * builds only on first access.
 */
class VaultyVipDialog(context: Context, var vipToast: String, var iVipListener: IVipListener) : VaultyCenterDialog(context), VaultyOpenWatchDialog.IADWatchListener {

    override fun getAnimId(): Int {
        return R.style.CircleItemStyle
    }

    override fun getWidthScale(): Float {
        return 1F
    }

    var title = ""

    lateinit var dialog_ad_watch_vip_d: ImageView
    lateinit var dialog_ad_watch_vip: ImageView
    lateinit var dialog_ad_watch_toast: TextView
    lateinit var dialog_ad_watch_sub: TextView
    lateinit var dialog_ad_watch_close: ImageView
    lateinit var dialog_ad_watch_do: TextView
    private val vaultyOpenWatchDialog: VaultyOpenWatchDialog by lazy {
        VaultyOpenWatchDialog(context, this)
    }

    init {
        title = vipToast
    }

    /**
     * Zero means no tag; onWindowFocusChanged checks only whether the value is above zero.
     */
    private var mResId = 0
    override fun initSize() {
        super.initSize()
        val height = context.getResources().getDisplayMetrics().heightPixels //获取手机屏幕的高度
        window?.attributes?.height = height
    }

    override fun initView(bundle: Bundle?, dialog: View) {
        dialog_ad_watch_vip_d = dialog.findViewById(R.id.dialog_ad_watch_vip_d)
        dialog_ad_watch_vip = dialog.findViewById(R.id.dialog_ad_watch_vip)
        dialog_ad_watch_close = dialog.findViewById(R.id.dialog_ad_watch_close)
        dialog_ad_watch_do = dialog.findViewById(R.id.dialog_ad_watch_do)
        dialog_ad_watch_toast = dialog.findViewById(R.id.dialog_ad_watch_toast)
        dialog_ad_watch_sub = dialog.findViewById(R.id.dialog_ad_watch_sub)
        dialog_ad_watch_toast.text = title
        dialog_ad_watch_close.setOnClickListener {
            // Dismiss runs before each callback, so the listener is called after the dialog has
            // been told to close.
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
        this.setCanceledOnTouchOutside(false)
        this.setCancelable(false)
        this.setOnDismissListener {
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (!hasFocus) {
            Utils.showBottomUIMenu(window)
        } else {
            // A positive tag, such as one set by setIconTag(3), hides the VIP image and toast text
            // and shows dialog_ad_watch_vip_d instead; nothing here switches them back.
            if(mResId > 0) {
                dialog_ad_watch_vip.visibility = View.GONE
                dialog_ad_watch_toast.visibility = View.GONE
                dialog_ad_watch_vip_d.visibility = View.VISIBLE

            }
            // title is a public var, so a value assigned while the dialog is open appears on the
            // next focus gain.
            dialog_ad_watch_toast.text = title
        }
    }

    fun setIconTag(resId: Int) {
        mResId = resId
    }

    override fun getContentViewId(bundle: Bundle?): Int {
        return R.layout.dialog_ad_watch
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }

    interface IVipListener {
        fun onSubEvent()
        fun onWatchEvent()
        fun onDismiss()
    }

    override fun onOpen(dialog: Dialog) {

    }
}
