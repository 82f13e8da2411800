package com.bramerel.vaulty.util.googlev.payment.branch

import android.app.Application

import com.bramerel.vaulty.util.CommonUtil

import io.branch.referral.Branch

/**
 * Sets up the event logging before the app's first event; debug builds also log each event.
 */
object PVSubFacebookHelper {
    fun init(app: Application) {
        if (CommonUtil.deBugFlag) Branch.enableLogging()
    }
}
