/*
 * Shows the user's membership card: the chosen logo icon and a membership number. If none is
 * stored yet, a random six-digit number is generated and saved first. The dialog can be closed by
 * the close icon, a back press or an outside tap.
 */
package com.bramerel.vaulty.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bramerel.vaulty.R
import com.bramerel.vaulty.util.CommonInfo
import com.bramerel.vaulty.util.Utils

class VaultyMemberDialog(context: Context) : VaultyCenterDialog(context) {
    override fun getContentViewId(savedInstanceState: Bundle?): Int {
        return R.layout.dialog_member_cont;
    }

    override fun initSize() {
        super.initSize()
        var heightPixels = context.resources.displayMetrics.heightPixels
        // Adds the navigation bar height so the window also covers the area that hideBottomUIMenu
        // frees.
        heightPixels += Utils.getNavigationBarHeight(context)
        window?.attributes?.height = heightPixels
    }

    private lateinit var member_cont_close: ImageView
    private lateinit var pay_no_cont: TextView
    private lateinit var pay_no_icon: ImageView
    override fun initView(savedInstanceState: Bundle?, view: View) {
        member_cont_close = view.findViewById(R.id.member_cont_close)
        pay_no_cont = view.findViewById(R.id.pay_no_cont)
        pay_no_icon = view.findViewById(R.id.pay_no_icon)
        // Indexes 0–8 here must match the positions that CommonInfo.getLogoSelectPosition()
        // returns.
        switchAvatar = arrayOf(
            R.drawable.icon_app_logo,
            R.drawable.icon_logo_one,
            R.drawable.icon_logo_two,
            R.drawable.icon_logo_three,
            R.drawable.icon_logo_four,
            R.drawable.icon_logo_five,
            R.drawable.icon_logo_six,
            R.drawable.icon_logo_seven,
            R.drawable.icon_logo_eight,
        );
        member_cont_close.setOnClickListener { dismiss() }


        // Fails if the stored position is outside 0–8 of the array built above.
        pay_no_icon.setImageResource(switchAvatar[CommonInfo.getLogoSelectPosition()]!!)
        if (CommonInfo.getMemberNo().length == 0) {
            // Math.random() lies in [0,1), so (r*9+1)*100000 lies in [100000,1000000) and
            // truncates to six digits; e.g. r=0.5 gives 550000.
            CommonInfo.saveMemberNo("" + (((Math.random()*9 + 1)*100000)).toInt());
        }
        pay_no_cont.text = "Membership no.${CommonInfo.getMemberNo()}"
        Utils.hideBottomUIMenu(window)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
    }
    /**
     * A placeholder of three nulls; initView replaces it, so it must run before any lookup.
     */
    var switchAvatar = arrayOfNulls<Int>(3)

    override fun getWidthScale(): Float {
        return 1.0f
    }

    override fun getDimAmount(): Float {
        return 0.55f
    }

    override fun getAnimId(): Int {
        return R.style.CircleItemStyle
    }

}
