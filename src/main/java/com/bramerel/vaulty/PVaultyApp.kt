/*
 * Application class that keeps a static handle to itself, sets pull-to-refresh defaults when the
 * class is first loaded, and tracks open activities so they can all be closed at once. onCreate
 * assigns the handle first and then starts the payment helper, Facebook helper and Branch. After
 * that it initialises the utility library, and only in the main process applies the saved language
 * configuration.
 */
package com.bramerel.vaulty

import android.app.Activity

import androidx.multidex.MultiDexApplication

import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import com.blankj.utilcode.util.ProcessUtils
import com.blankj.utilcode.util.Utils
import com.bramerel.vaulty.util.PVMultiLanguageUtils
import com.bramerel.vaulty.util.googlev.payment.branch.PVSubFacebookHelper
import com.bramerel.vaulty.util.googlev.payment.pay.PVPayPurchaseHelper

import io.branch.referral.Branch

class PVaultyApp : MultiDexApplication() {
    companion object {
        /**
         * Null until onCreate runs, so code that reads it earlier gets null.
         */
        var instance: PVaultyApp? = null

        init {
            //声明一个下拉刷新的Header (RefreshHeader)
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ ->
                ClassicsHeader(context)
            }
            //声明一个FooterHeader
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
                ClassicsFooter(context)
            }

        }
    }

    /**
     * Filled only through addActivity. Destroyed entries stay in the list until the next add or
     * clear.
     */
    var activitys = ArrayList<Activity>()
    fun addActivity(activity: Activity) {
        // Screens already destroyed are let go here, so the list holds only live ones.
        activitys.removeAll { it.isDestroyed }
        activitys.add(activity)
    }

    /**
     * Finishes every tracked activity and empties the list.
     */
    fun clearActivitys() {
        for (activity in activitys) {
            activity.finish()
        }
        activitys.clear()
    }


    override fun onCreate() {
        super.onCreate()
        instance = this
        // The returned object is discarded; the call is made only to create the helper instance
        // early.
        PVPayPurchaseHelper.getInstance()
        //sdk 初始化
        PVSubFacebookHelper.init(this);
        Branch.getAutoInstance(this);

        Utils.init(this)
        // Everything above runs in every process of the app; only the language setup below is
        // skipped outside the main process.
        if (!ProcessUtils.isMainProcess()) return
        PVMultiLanguageUtils.getInstance().setConfiguration(this)
    }
}
