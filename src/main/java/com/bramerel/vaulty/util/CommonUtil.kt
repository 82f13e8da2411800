/*
 * Sends the user to gesture setup, gesture login or the payment screen, depending on subscription
 * state and the passwords stored in CommonInfo. The gesture screens are opened for a result with
 * LOGIN_REQUEST_CODE, so the calling activity's onActivityResult receives the outcome. The
 * companion object also holds mutable flags and a price string that other code shares.
 */
package com.bramerel.vaulty.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.bramerel.vaulty.ui.activity.VaultyPaymentActivity
import com.bramerel.vaulty.ui.activity.gesture.GestureEditActivity
import com.bramerel.vaulty.ui.activity.gesture.GestureLoginActivity
import com.bramerel.vaulty.util.googlev.payment.pay.PVPayPurchaseHelper

class CommonUtil {

    companion object {
        var loginType : Int = 0
        var isMemberFlag = false

        var deBugFlag = true

        var isResult = false

        /**
         * Callers match results from both gesture screens against this code (11) in
         * onActivityResult.
         */
        const val LOGIN_REQUEST_CODE = 11

        var appPrice = "0"

        val POINT_STATE_NORMAL = 0 //未选中
        val POINT_STATE_SELECTED = 1 //选中
        val POINT_STATE_WRONG = 2 //错误

        /**
         * When subscribed, opens GestureEditActivity if no password is stored and
         * GestureLoginActivity otherwise; when not subscribed, opens the payment screen without a
         * result. The context must be an Activity on the subscribed path, or the cast throws
         * ClassCastException.
         */
        fun checkLogin(context : Context) {
            val mPayHelper = PVPayPurchaseHelper.getInstance()
            if (mPayHelper.isSubscribed()) {
                if (!CommonInfo.isLogined()) {
                    (context as Activity).startActivityForResult(Intent(context, GestureEditActivity::class.java), LOGIN_REQUEST_CODE)
                } else {
                    (context as Activity).startActivityForResult(Intent(context,GestureLoginActivity::class.java), LOGIN_REQUEST_CODE)
                }
            } else {
                context.startActivity(Intent(context, VaultyPaymentActivity::class.java))
            }
        }

        /**
         * Same routing as checkLogin(Context) but without the subscription check, for use once
         * payment has completed.
         */
        fun checkLoginAfterPayment(context : Context) {
            if (!CommonInfo.isLogined()) {
                (context as Activity).startActivityForResult(Intent(context, GestureEditActivity::class.java), LOGIN_REQUEST_CODE)
            } else {
                (context as Activity).startActivityForResult(Intent(context,GestureLoginActivity::class.java), LOGIN_REQUEST_CODE)
            }
        }

        /**
         * Does nothing when a password is already stored; otherwise opens gesture setup.
         */
        fun checkLogin(fragment : Fragment) {
            // isLogined() false means both passwords are empty, so the GestureEditActivity branch
            // is the one taken here.
            if(!CommonInfo.isLogined()) {
                if(TextUtils.isEmpty(CommonInfo.getGesturePass())) {
                    // The fragment must be attached to an activity; when activity is null a
                    // NullPointerException is thrown instead of starting a screen.
                    fragment.activity?.let {
                        it.startActivityForResult(Intent(fragment.context, GestureEditActivity::class.java), LOGIN_REQUEST_CODE)
                    } ?: let {
                        throw NullPointerException()
                    }
                } else {
                    fragment.activity?.let {
                        it.startActivityForResult(Intent(fragment.context, GestureLoginActivity::class.java), LOGIN_REQUEST_CODE)
                    } ?: let {
                        throw NullPointerException()
                    }
                }
            }
        }

    }

}
