/*
 * Shows a splash screen that hides the navigation UI, clears GestureDrawline.isFakeFlag, and after
 * SHOW_TIME (1000 ms) runs CommonUtil.checkLogin and then finishes. onStart opens a Branch
 * session, and a non-empty "~channel" value from the referring params is saved to the default
 * shared preferences as "adChannel". onDestroy removes pending handler callbacks so the delayed
 * step does not run after the activity is gone.
 */
package com.bramerel.vaulty.ui.activity

import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.text.TextUtils

import com.bramerel.vaulty.R
import com.bramerel.vaulty.base.PvaultyBaseMVPActivity
import com.bramerel.vaulty.presenter.PvaultySplashPresenter
import com.bramerel.vaulty.ui.activity.gesture.GestureDrawline
import com.bramerel.vaulty.util.CommonUtil
import com.bramerel.vaulty.util.Utils
import com.bramerel.vaulty.view.PvaultySplashView

import io.branch.referral.Branch
import io.branch.referral.BranchError

import org.json.JSONObject

class PVaultySplashActivity : PvaultyBaseMVPActivity<PvaultySplashPresenter, PvaultySplashView>(), PvaultySplashView {
    override fun init(savedInstanceState: Bundle?) {
        Utils.hideBottomUIMenu(window)
        GestureDrawline.isFakeFlag = false
        // finish runs right after checkLogin so the splash does not stay on the back stack behind
        // the screen it opens.
        handler.postDelayed({
            CommonUtil.checkLogin(this)
            finish()
        }, SHOW_TIME)
    }

    override fun initPresenter() {
        presenter = PvaultySplashPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun onStart() {
        super.onStart()

        val branch = Branch.getInstance()
        branch.initSession(object : Branch.BranchReferralInitListener {
            override fun onInitFinished(referringParams: JSONObject?, error: BranchError?) {
                if (error == null) {
                    // optString returns "" when "~channel" is absent, so nothing is stored in that
                    // case. If there is no error but the params are null, the !! throws.
                    val channel = referringParams!!.optString("~channel", "")
                    if (!TextUtils.isEmpty(channel)) {
                        // The preference write runs on a new thread, off the Branch callback.
                        Thread(Runnable {
                            val pf = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                            pf.edit().putString("adChannel", channel).apply()
                        }).start()
                    }
                }
            }
        }, this.intent.data, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * where the delayed step then runs.
     */
    private val handler = Handler()


    companion object {
        const val SHOW_TIME: Long = 1000
    }

}
