/*
 * Adds ad and subscription gating to a media picker screen. When the pick limit is exceeded or the
 * user confirms an import, it shows a VIP dialog that offers a subscription or a rewarded ad,
 * unless GoogleUtil.isSubFlag is set. The isOverNum flag records which of the two paths opened the
 * dialog. onAdSuccess uses it to choose between raising the selection limit and running the
 * import. The "type" intent extra picks the video or photo variant each time, and ads are only
 * loaded in init when isSubFlag is false.
 */
package com.bramerel.vaulty.ui.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.rewarded.RewardedAd
import com.bramerel.vaulty.PVaultyApp
import com.bramerel.vaulty.R
import com.bramerel.vaulty.dialog.VaultyConfirmImportDialog
import com.bramerel.vaulty.dialog.VaultyVipDialog
import com.bramerel.vaulty.photo_video_library.internal.entity.SelectionSpec
import com.bramerel.vaulty.photo_video_library.ui.MatisseActivity
import com.bramerel.vaulty.util.PhotoSP
import com.bramerel.vaulty.util.Utils
import com.bramerel.vaulty.util.VideoSP
import com.bramerel.vaulty.util.googlev.GoogleUtil
import com.bramerel.vaulty.util.googlev.payment.branch.PVSubBranchEvent

class MediaSelectActivity : MatisseActivity(), GoogleUtil.IAdListener, VaultyConfirmImportDialog.IConFirmImportListener, VaultyVipDialog.IVipListener {
    /**
     * Subscribed users import immediately. Everyone else sees the VIP dialog for the current type,
     * and because onSelectNumEvent cleared isOverNum before the confirm dialog appeared, a
     * completed ad then leads to the import.
     */
    override fun onImport(dialog: Dialog) {
        val type = intent.getStringExtra("type")
        if (GoogleUtil.isSubFlag) {
            importEvent()
            return
        }
        if (type == "video") {
            vaultyVideoVipDialog.show()
        } else {
            vaultyPhotoVipDialog.show()
        }
    }

    private var googleUtil = GoogleUtil()
    var rewardedAd: RewardedAd? = null
    private var isOverNum = false
    /**
     * Converts the ad container width from pixels to dp for an adaptive banner. If the container
     * is not laid out yet, its width is 0 and the screen width is used instead. For example, 1080
     * px at density 2.75 gives 392 dp.
     */
    private fun getAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        var adWidthPixels = findViewById<FrameLayout>(R.id.matisse_ad_layout).width.toFloat()
        if (adWidthPixels == 0f) adWidthPixels = outMetrics.widthPixels.toFloat()
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Clearing the flag makes a later reward finish an import instead of raising the limit.
     */
    override fun onSelectNumEvent() {
        super.onOverNumEvent()
        isOverNum = false
        vaultyConfirmImportDialog.show()
    }

    override fun onDismiss() {
        importEvent()
    }

    override fun onSubEvent() {
        PVSubBranchEvent.logSubButtonEvent(GoogleUtil.BRANCH_EVENT_PAY_VIP_MEDIA)
        val intentJump = Intent(this, VaultyPayActivity::class.java)
        intentJump.putExtra("mpay", 4)
        startActivity(intentJump)
    }

    override fun onWatchEvent() {
        // rewardedAd is only assigned in init when isSubFlag is false, so the !! throws if this
        // runs for a subscribed user.
        googleUtil.showRewardAd(rewardedAd!!, this)
    }

    private val vaultyConfirmImportDialog by lazy { VaultyConfirmImportDialog(this, this) }
    private val vaultyPhotoVipDialog by lazy { VaultyVipDialog(this, getString(R.string.dialog_ad_watch_photo_title), this) }
    private val vaultyVideoVipDialog by lazy { VaultyVipDialog(this, getString(R.string.dialog_ad_watch_video_title), this) }
    /**
     * On the over-limit path, the reward is stored and also becomes the picker's new limit: video
     * remaining 2 becomes 3, and photo remaining 5 becomes 8. Otherwise the reward stands in for
     * the subscription, so the confirm dialog is closed and the import runs.
     */
    override fun onAdSuccess() {
        val type = intent.getStringExtra("type")
        if (isOverNum) {
            // Reward for watching the ad: raise the selection limit
            isOverNum = false
            if (type == "video") {
                val numVideo = VideoSP.currentUnLockRemainNum() + 1
                VideoSP.setUnLockRemainNum(numVideo)
                SelectionSpec.getInstance().maxSelectable = numVideo
            } else {
                val numPhoto = PhotoSP.currentUnLockRemainNum() + 3
                PhotoSP.setUnLockRemainNum(numPhoto)
                SelectionSpec.getInstance().maxSelectable = numPhoto
            }
        } else {
            vaultyConfirmImportDialog.dismiss()
            importEvent()
        }
    }

    /**
     * Setting the flag before the dialog shows means a watched ad raises the limit rather than
     * importing.
     */
    override fun onOverNumEvent() {
        super.onOverNumEvent()
        isOverNum = true
        val type = intent.getStringExtra("type")
        if (type == "video") {
            vaultyVideoVipDialog.show()
        } else {
            vaultyPhotoVipDialog.show()
        }
    }

    /**
     * The ad container is made visible, and both the rewarded and banner ads are created, only for
     * users without the subscription flag. getAdSize reads the container from the current layout.
     */
    override fun init(savedInstanceState: Bundle?) {
        if (GoogleUtil.isSubFlag.not()) {
            findViewById<FrameLayout>(R.id.matisse_ad_layout).visibility = View.VISIBLE
            googleUtil.initAd(this, this)
            rewardedAd = googleUtil.newAndLoadRewardAd()
            googleUtil.newBannerAd(findViewById<FrameLayout>(R.id.matisse_ad_layout), getAdSize())
        }
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        val linearParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Sizes the spacer view to the status bar height so the toolbar sits below it under the
        // light status bar style.
        linearParams.height = Utils.getStatusBarHeight(this@MediaSelectActivity)
        findViewById<View>(R.id.toolbar_stauts).layoutParams = linearParams
        findViewById<ImageView>(R.id.matisse_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.button_apply).setOnClickListener {
        }
        PVaultyApp.instance!!.addActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
