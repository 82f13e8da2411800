/*
 * Main screen that shows the photo and video fragments in one container and switches between them
 * with two tabs. It also opens a settings panel that leads to the pay, gesture and logo screens.
 * The fake-password switch state in isSwitchFake can be turned on by a subscription check in
 * onResume, by a tap when the stored fake flag or subscription allows it, or by a rewarded-ad
 * callback, and it decides whether the fake-gesture screen can open. Back presses go through
 * isExitFlag and the redeem dialog: the first press shows the dialog, and the activity finishes
 * when the flag is still set as the dialog closes.
 */
package com.bramerel.vaulty.ui.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ToastUtils
import com.google.android.gms.ads.rewarded.RewardedAd
import com.bramerel.vaulty.PVaultyApp
import com.bramerel.vaulty.R
import com.bramerel.vaulty.base.PvaultyBaseMVPActivity
import com.bramerel.vaulty.dialog.VaultyMemberDialog
import com.bramerel.vaulty.dialog.VaultyPayRedeemDialog
import com.bramerel.vaulty.dialog.VaultyVipDialog
import com.bramerel.vaulty.presenter.PvaultyMainPresenter
import com.bramerel.vaulty.ui.activity.gesture.GestureChangeActivity
import com.bramerel.vaulty.ui.activity.gesture.GestureFakeActivity
import com.bramerel.vaulty.ui.fragment.PVaultyPhotoFragment
import com.bramerel.vaulty.ui.fragment.PVaultyVideoFragment
import com.bramerel.vaulty.util.CommonInfo
import com.bramerel.vaulty.util.Utils
import com.bramerel.vaulty.util.googlev.GoogleUtil
import com.bramerel.vaulty.util.googlev.payment.branch.PVSubBranchEvent
import com.bramerel.vaulty.view.PvaultySplashView

class MainActivity : PvaultyBaseMVPActivity<PvaultyMainPresenter, PvaultySplashView>(), PvaultySplashView,
    VaultyPayRedeemDialog.IPayRedeemListener, VaultyVipDialog.IVipListener, GoogleUtil.IAdListener {
    /**
     * Set by the first back press and cleared by onDismiss(dialog), so it tells the dismiss
     * listener and onKeyDown whether the user is on the way out.
     */
    var isExitFlag:Boolean = false
    /**
     * Held only in memory and false at each creation, so the switch is shown on only after
     * onResume (subscribed), onAdSuccess or a tap sets it.
     */
    var isSwitchFake:Boolean = false
    /**
     * Loaded in init; onWatchEvent force-unwraps it, so it must be non-null before the VIP
     * dialog's watch action fires.
     */
    var rewardedAd: RewardedAd? = null
    /**
     * Both fragments are created once and reused by every replace, so switching tabs swaps the
     * same two instances rather than building new ones.
     */
    var photoFragment:PVaultyPhotoFragment = PVaultyPhotoFragment()
    var videoFragment: PVaultyVideoFragment = PVaultyVideoFragment()
    private var googleUtil: GoogleUtil = GoogleUtil()
    /**
     * Built on first use, which is a switch tap by a user who has neither a subscription nor the
     * stored fake flag.
     */
    private val vaultyVipDialog: VaultyVipDialog by lazy{ VaultyVipDialog(this, this.getString(R.string.dialog_ad_watch_fake_title), this) }

    private fun onListener() {
        findViewById<ImageView>(R.id.main_setting).setOnClickListener(){
            findViewById<LinearLayout>(R.id.main_cont_setting).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.main_user_icon).setOnClickListener(){
            PVSubBranchEvent.logSubButtonEvent(GoogleUtil.BRANCH_EVENT_MAIN_VIP)
            // Users without a subscription go to the pay screen with mpay 1 (onSubEvent sends 2),
            // and subscribers see the member dialog instead.
            if(!GoogleUtil.isSubFlag){
                var intent = Intent(this, VaultyPayActivity::class.java)
                intent.putExtra("mpay", 1)
                startActivity(intent)
            }else{
                memberDialog.show()
            }
        }
        findViewById<ConstraintLayout>(R.id.main_cont_setting_fake_layout).setOnClickListener{
            PVSubBranchEvent.logSubButtonEvent(GoogleUtil.BRANCH_EVENT_FAKE_PWD)
            // The fake-gesture screen opens only while the switch is on, and the settings panel is
            // hidden once it starts.
            if(isSwitchFake){
                val intent = Intent(this, GestureFakeActivity::class.java)
                startActivity(intent)
                findViewById<LinearLayout>(R.id.main_cont_setting).visibility = View.GONE
            }else{
                ToastUtils.showLong(getString(R.string.main_cont_setting_fake_switch_toast))
            }
        }
        findViewById<TextView>(R.id.main_cont_setting_fake_toast).setOnClickListener{
            ToastUtils.showLong(getString(R.string.main_cont_setting_fake_toast))
        }
        findViewById<ImageView>(R.id.main_cont_setting_fake_switch).setOnClickListener{
            // A toggle is allowed only for subscribers or when the fake flag was saved earlier,
            // for example by onAdSuccess; otherwise the VIP dialog offers subscribing or watching
            // an ad.
            if(GoogleUtil.isSubFlag || CommonInfo.getFakeFlag()){
                if(!isSwitchFake){
                    isSwitchFake = true
                    findViewById<ImageView>(R.id.main_cont_setting_fake_switch).setImageResource(R.drawable.icon_fake_switch_yes)
                }else{
                    findViewById<ImageView>(R.id.main_cont_setting_fake_switch).setImageResource(R.drawable.icon_fake_switch_no)
                    isSwitchFake = false
                }
            }else{
                vaultyVipDialog.show()
            }
        }
        findViewById<ConstraintLayout>(R.id.main_cont_setting_change_layout).setOnClickListener(){
            val intent = Intent(this, GestureChangeActivity::class.java)
            startActivity(intent)
            findViewById<LinearLayout>(R.id.main_cont_setting).visibility = View.GONE
        }
        findViewById<ConstraintLayout>(R.id.main_cont_setting_logo_layout).setOnClickListener(){
            val intent = Intent(this, LogoActivity::class.java)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.main_cont_setting_logo_toast).setOnClickListener(){
            ToastUtils.showLong(getString(R.string.main_cont_setting_logo_toast))
        }
        // Tapping the area outside the panel content closes the settings panel.
        findViewById<View>(R.id.main_cont_setting_other).setOnClickListener(){
            findViewById<LinearLayout>(R.id.main_cont_setting).visibility = View.GONE
        }
        findViewById<TextView>(R.id.main_tab_photo).setOnClickListener(){
            findViewById<TextView>(R.id.main_tab_photo).setBackgroundResource(R.drawable.icon_main_tab_select)
            // A fully transparent colour clears the highlight from the tab that is not selected.
            findViewById<TextView>(R.id.main_tab_video).setBackgroundColor(Color.parseColor("#00000000"))
            val mFragmentTransaction = supportFragmentManager.beginTransaction()
            mFragmentTransaction.replace(R.id.main_cont_container, photoFragment, null)
            mFragmentTransaction.commit()
        }
        findViewById<TextView>(R.id.main_tab_video).setOnClickListener(){
            findViewById<TextView>(R.id.main_tab_video).setBackgroundResource(R.drawable.icon_main_tab_select)
            findViewById<TextView>(R.id.main_tab_photo).setBackgroundColor(Color.parseColor("#00000000"))
            val mFragmentTransaction = supportFragmentManager.beginTransaction()
            mFragmentTransaction.replace(R.id.main_cont_container, videoFragment, null)
            mFragmentTransaction.commit()
        }
    }

    /**
     * Although it is lazy, init reads it to attach the dismiss listener, so it exists from init
     * onward.
     */
    private val payRedeemDialog: VaultyPayRedeemDialog by lazy{ VaultyPayRedeemDialog(this, this) }
    private val memberDialog: VaultyMemberDialog by lazy{ VaultyMemberDialog(this) }

    override fun init(savedInstanceState: Bundle?) {
        // The light status bar flag exists only from API 23, so older devices keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        val llp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Sizes the spacer view to the status bar height so content starts below the bar.
        llp.height = Utils.getStatusBarHeight(this)
        findViewById<View>(R.id.main_status).setLayoutParams(llp)
        // The photo tab is the starting tab, which matches the layout's default tab highlight.
        val mFragmentTransaction = supportFragmentManager.beginTransaction()
        mFragmentTransaction.replace(R.id.main_cont_container, photoFragment, null)
        mFragmentTransaction.commit()
        onListener()

        // Passing this as the listener routes reward results to onAdSuccess, and the ad is loaded
        // right away so it is ready before a watch tap.
        googleUtil.initAd(this, this)
        rewardedAd =  googleUtil.newAndLoadRewardAd()

        // This finishes the activity only if isExitFlag is still true when the dialog closes.
        payRedeemDialog.setOnDismissListener(){
            if(isExitFlag){
                this.finish()
            }
        }
        PVaultyApp.instance!!.addActivity(this)
    }

    /**
     * Saving the fake flag lets later switch taps work without a subscription, and the switch is
     * turned on at once.
     */
    override fun onAdSuccess() {
        CommonInfo.saveFakeFlag(true)
        isSwitchFake = true
        findViewById<ImageView>(R.id.main_cont_setting_fake_switch).setImageResource(R.drawable.icon_fake_switch_yes)
    }

    override fun initPresenter() {
        presenter = PvaultyMainPresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the redeem dialog if it is still showing as the activity is torn down.
        payRedeemDialog.dismiss()
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // For example, the first back press sets the flag, shows the dialog and consumes the
        // event; a second press while the flag is set calls finish() and then falls through to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(!isExitFlag){
                isExitFlag = true
                payRedeemDialog.showD()
                return true
            }else{
                this.finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        Utils.showBottomUIMenu(window)
        // Runs on each resume, so subscribers always see the tag hidden and the switch on;
        // non-subscribers keep their current state.
        if(GoogleUtil.isSubFlag){
            findViewById<TextView>(R.id.main_icon_tag).visibility = View.GONE
            isSwitchFake = true
            findViewById<ImageView>(R.id.main_cont_setting_fake_switch).setImageResource(R.drawable.icon_fake_switch_yes)
        }
    }

    override fun onPayRedeem(dialog: Dialog) {
    }

    /**
     * Clearing the flag here means the next back press shows the dialog again instead of exiting.
     */
    override fun onDismiss(dialog: Dialog) {
        isExitFlag = false
        dialog.dismiss()
    }

    /**
     * Subscribe action from the VIP dialog, which opens the pay screen with mpay 2.
     */
    override fun onSubEvent() {
        PVSubBranchEvent.logSubButtonEvent(GoogleUtil.BRANCH_EVENT_PAY_VIP_MEDIA)
        var intent = Intent(this, VaultyPayActivity::class.java)
        intent.putExtra("mpay", 2)
        startActivity(intent)
    }

    override fun onWatchEvent() {
        // Depends on rewardedAd having been assigned in init.
        googleUtil.showRewardAd(rewardedAd!!, this)
    }

    override fun onDismiss() {
    }
}
