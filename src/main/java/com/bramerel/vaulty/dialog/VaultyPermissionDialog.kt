/*
 * Shows a cancelable permission prompt whose window is as tall as the screen plus the navigation
 * bar. The left button dismisses it, and the right button hands the dialog to the
 * IPermissionListener. Style, width scale, dim and layout come from the overrides of
 * VaultyCenterDialog hooks.
 */
package com.bramerel.vaulty.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.bramerel.vaulty.R
import com.bramerel.vaulty.util.Utils

class VaultyPermissionDialog(context: Context, var permissionListener: IPermissionListener) : VaultyCenterDialog(context) {

    override fun getAnimId(): Int {
        return R.style.CircleItemStyle
    }

    override fun getWidthScale(): Float {
        return 1F
    }

    lateinit var permission_cont_left: ImageView
    lateinit var permission_cont_right: ImageView

    override fun initSize() {
        super.initSize()
        var height: Int = context.getResources().getDisplayMetrics().heightPixels //获取手机屏幕的高度
        // Adds the navigation bar height, so a 2000-pixel screen with a 120-pixel bar gives a
        // 2120-pixel window.
        height += Utils.getNavigationBarHeight(context)
        window?.attributes?.height = height
    }

    override fun initView(bundle: Bundle?, dialog: View) {
        permission_cont_left = dialog.findViewById(R.id.permission_cont_left)
        permission_cont_right = dialog.findViewById(R.id.permission_cont_right)

        permission_cont_left.setOnClickListener {
            dismiss()
        }
        permission_cont_right.setOnClickListener {
            // Unlike the left button, this does not dismiss; the listener receives the dialog and
            // decides whether to close it.
            permissionListener.onRightEvent(this)
        }
        this.setCanceledOnTouchOutside(true)
        this.setCancelable(true)
    }

    override fun getContentViewId(bundle: Bundle?): Int {
        return R.layout.dialog_permission_cont
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }

    interface IPermissionListener {
        fun onRightEvent(dialog: Dialog)
    }
}
