/*
 * Runs a subscription paywall screen. It shows a banner, a price and a 30-second countdown, and
 * lets the user start the subscription, restore an existing one, or leave through a redeem dialog.
 * A successful subscribe or restore sets isSubFlag, raises the photo, video and selection limits
 * to Integer.MAX_VALUE and finishes the screen; for the subscribe paths, the launch extra mpay
 * decides what happens next. isExitFlag is shared by the back-key handler, the close button and
 * the dialog's dismiss listener, and it decides whether closing the dialog also calls
 * clearActivitys. The timer and the hint animator are kept in fields so onDestroy can cancel them.
 */
package com.bramerel.vaulty.ui.activity

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.CycleInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ToastUtils
import com.bramerel.vaulty.PVaultyApp
import com.bramerel.vaulty.R
import com.bramerel.vaulty.base.PvaultyBaseMVPActivity
import com.bramerel.vaulty.dialog.VaultyPayRedeemDialog
import com.bramerel.vaulty.photo_video_library.internal.entity.SelectionSpec
import com.bramerel.vaulty.presenter.PvaultyPayPresenter
import com.bramerel.vaulty.util.CommonInfo
import com.bramerel.vaulty.util.CommonUtil
import com.bramerel.vaulty.util.PVImageDisplay
import com.bramerel.vaulty.util.PhotoSP
import com.bramerel.vaulty.util.Utils
import com.bramerel.vaulty.util.VaultyCountDownTimer
import com.bramerel.vaulty.util.VideoSP
import com.bramerel.vaulty.util.googlev.GoogleUtil
import com.bramerel.vaulty.util.googlev.GoogleUtil.Companion.BRANCH_EVENT_PAY_FREE
import com.bramerel.vaulty.util.googlev.GoogleUtil.Companion.BRANCH_EVENT_PAY_SUB
import com.bramerel.vaulty.util.googlev.GoogleUtil.Companion.BRANCH_EVENT_PURCHASE
import com.bramerel.vaulty.util.googlev.GoogleUtil.Companion.BRANCH_EVENT_START_TRAIL
import com.bramerel.vaulty.util.googlev.GoogleUtil.Companion.isSubFlag
import com.bramerel.vaulty.util.googlev.payment.branch.PVSubBranchEvent.logSubButtonEvent
import com.bramerel.vaulty.util.googlev.payment.pay.PVGoogleBillingHelper
import com.bramerel.vaulty.util.googlev.payment.pay.PVPayPurchaseHelper
import com.bramerel.vaulty.view.PVaultyAbstractView
import com.bramerel.vaulty.view.RBannerView

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Acts as the presenter's view and as the redeem dialog's listener, so the dialog calls back into
 * onPayRedeem and onDismiss here.
 */
class VaultyPayActivity : PvaultyBaseMVPActivity<PvaultyPayPresenter, PVaultyAbstractView.VaultyPayView>(), PVaultyAbstractView.VaultyPayView, VaultyPayRedeemDialog.IPayRedeemListener {
    private val pay_cont_status by lazy { findViewById<View>(R.id.pay_cont_status) }
    private val pay_cont_sub_intro by lazy { findViewById<TextView>(R.id.pay_cont_sub_intro) }
    private val pay_cont_top_banner by lazy { findViewById<RBannerView>(R.id.pay_cont_top_banner) }
    private val pay_cont_price by lazy { findViewById<TextView>(R.id.pay_cont_price) }
    private val pay_cont_start_free_layout by lazy { findViewById<View>(R.id.pay_cont_start_free_layout) }
    private val pay_cont_close by lazy { findViewById<View>(R.id.pay_cont_close) }
    private val pay_cont_restore by lazy { findViewById<View>(R.id.pay_cont_restore) }
    private val pay_cont_sub_layout by lazy { findViewById<View>(R.id.pay_cont_sub_layout) }
    private val pay_countdown_one by lazy { findViewById<TextView>(R.id.pay_countdown_one) }
    private val pay_countdown_two by lazy { findViewById<TextView>(R.id.pay_countdown_two) }
    private val pay_cont_countdown by lazy { findViewById<TextView>(R.id.pay_cont_countdown) }
    private val pay_cont_start_free_gesture by lazy { findViewById<View>(R.id.pay_cont_start_free_gesture) }
    /**
     * Set to true only by the first key press in onKeyDown, and reset by the close button, by a
     * second key press and by onDismiss. The dismiss listener reads it to choose between plain
     * closing and clearing the app's activities.
     */
    var isExitFlag: Boolean = false
    /**
     * Read from the "mpay" intent extra and defaulting to 0. After a successful subscribe, 0 opens
     * MainActivity, 1 only finishes, and 2 saves the fake flag; other values only finish.
     */
    private var mPay: Int = 0
    private var timer: VaultyCountDownTimer? = null
    private var gestureAnimator: ObjectAnimator? = null
    /**
     * Total countdown length in milliseconds (30000), which loadCountDown passes to the timer
     * together with a 1000 ms tick.
     */
    private var timeDown: Long = 30 * 1000L

    private val payRedeemDialog: VaultyPayRedeemDialog by lazy {
        VaultyPayRedeemDialog(this, this)
    }

    /**
     * Must run after the views can be found, since both callbacks write to them. The timer is kept
     * in a field so onDestroy can cancel it.
     */
    private fun loadCountDown() {
        timer = VaultyCountDownTimer(timeDown, 1000L, object : VaultyCountDownTimer.ICountDownListener {
            override fun onFinish() {
                pay_countdown_one.text = "0"
                pay_countdown_two.text = "0"
                pay_cont_countdown.visibility = View.GONE

                pay_cont_start_free_gesture.visibility = View.VISIBLE
                // Swings the hint between -8 and +8 degrees of rotation. CycleInterpolator(4f)
                // gives four back-and-forth cycles per 1550 ms run, and the run repeats without
                // end until onDestroy cancels it.
                gestureAnimator = ObjectAnimator.ofFloat(pay_cont_start_free_gesture, "rotation", -8f, 8f).apply {
                    duration = 1550
                    interpolator = CycleInterpolator(4f)
                    repeatCount = ValueAnimator.INFINITE
                    start()
                }
            }

            override fun onNext(l: Long) {
                val simpleDateFormat = SimpleDateFormat("mm:ss", Locale.getDefault())
                // The remaining milliseconds are formatted as if they were a time of day, so the
                // zone must have zero offset. For example, l = 25000 gives "00:25", and the digit
                // views show "2" and "5"; with a +05:30 zone the same value would show "30:25".
                simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT+00:00")
                val time = simpleDateFormat.format(l)
                pay_cont_countdown.text = time.toString()
                // the two digit views show the last two digits of the remaining seconds
                pay_countdown_one.text = time.substring(time.length - 2, time.length - 1)
                pay_countdown_two.text = time.substring(time.length - 1, time.length)
            }
        })
        timer?.start()
    }

    /**
     * Performs the screen setup, including the listeners, countdown, banner and price query,
     * before any user input can reach the buttons.
     */
    override fun init(savedInstanceState: Bundle?) {
        val lp1 = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val decorView: View = window.decorView
        // Assigning the flags replaces any system UI flags set earlier with just the
        // light-status-bar flag, which gives dark status icons.
        val option: Int = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decorView.systemUiVisibility = option
        // Sizes the placeholder view to the status bar height so the content below it starts under
        // the bar.
        lp1.height = Utils.getStatusBarHeight(this)
        pay_cont_status.layoutParams = lp1
        mPay = intent.getIntExtra("mpay", 0)
        // Lets the intro text scroll inside its own bounds when it is longer than the view.
        pay_cont_sub_intro.movementMethod = ScrollingMovementMethod.getInstance()

        setListener()

        // Registers this activity with the app instance, which pairs with the clearActivitys call
        // in the dismiss listener. The !! throws if the app instance is not set.
        PVaultyApp.instance!!.addActivity(this)

        loadCountDown()

        pay_cont_top_banner.apply {
            setImages(arrayListOf<Any>(R.drawable.icon_pay_banner_one, R.drawable.icon_pay_banner_two))
            setImageLoader { imageView: ImageView, any: Any -> PVImageDisplay.display(imageView, any, 2) }
            setOnItemClickListener { }
        }

        // Fills the price once with whatever is already stored. The listener below fills it again
        // when the store returns the subscription's details.
        PvaultyPayPresenter.updatePrice(pay_cont_price, resources)
        try {
            PVGoogleBillingHelper.sharedInstance().querySkuDetails(GoogleUtil.GOOGLE_SUB_FREE).addSuccessfulListener {
                // Stores the "price" field of the returned details app-wide and sets isResult so
                // that later updatePrice calls can see a fetched price exists.
                CommonUtil.appPrice = it.peek().b.optString("price")
                CommonUtil.isResult = true
                // Restores the layout's price string before updatePrice runs again, so the second
                // pass starts from the same text as the first.
                pay_cont_price.text = getString(R.string.pay_cont_price)
                PvaultyPayPresenter.updatePrice(pay_cont_price, resources)
            }
        } catch (e: Exception) {
        }

        val btnAnimController = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_pay_btn)
        // The cycle interpolator is set on the controller loaded from the layout animation
        // resource, and the controller's animation is then attached to the free-trial button.
        btnAnimController.interpolator = CycleInterpolator(5f)
        pay_cont_start_free_layout.animation = btnAnimController.animation

        // After a first back key press (isExitFlag true), closing the dialog clears the app's
        // activities and ends this screen. Paths that reset the flag first, such as onDismiss,
        // skip this.
        payRedeemDialog.setOnDismissListener {
            if (isExitFlag) {
                PVaultyApp.instance!!.clearActivitys()
                finish()
            }
        }
    }

    private fun setListener() {
        // Hides the close button and offers the redeem dialog with isExitFlag reset, so dismissing
        // the dialog does not call clearActivitys.
        pay_cont_close.setOnClickListener {
            isExitFlag = false
            pay_cont_close.visibility = View.GONE
            payRedeemDialog.showD()
            if (mPay == 1) return@setOnClickListener
        }

        pay_cont_restore.setOnClickListener {
            try {
                // Because of the short-circuit, peek() is cast to Boolean only after a successful
                // check. A confirmed subscription always opens MainActivity, whatever mpay is.
                PVPayPurchaseHelper.getInstance().checkSubscripted().addCompletedListener {
                    if (it.isSuccessful && it.peek() as Boolean) {
                        ToastUtils.showLong("Subscribed")
                        isSubFlag = true
                        PhotoSP.setUnLockRemainNum(Integer.MAX_VALUE)
                        VideoSP.setUnLockRemainNum(Integer.MAX_VALUE)
                        SelectionSpec.getInstance().maxSelectable = Integer.MAX_VALUE
                        val intent = Intent(this, MainActivity::class.java)
                        startActivity(intent)
                        finish()
                    } else {
                        ToastUtils.showLong("Not subscribed")
                    }
                }
            } catch (e: Exception) {
                ToastUtils.showLong("Unknown Error Occurred")
            }
        }

        // On success, the trial and purchase events are logged, all limits are lifted, and mpay
        // picks the follow-up before the screen finishes. Cancellation, errors and synchronous
        // exceptions instead hide the close button and show the redeem dialog.
        pay_cont_start_free_layout.setOnClickListener {
            logSubButtonEvent(BRANCH_EVENT_PAY_FREE)
            try {
                PVPayPurchaseHelper.getInstance().subscribe(this, GoogleUtil.GOOGLE_SUB_FREE).addCompletedListener {
                    if (it.isSuccessful) {
                        isSubFlag = true
                        logSubButtonEvent(BRANCH_EVENT_START_TRAIL)
                        logSubButtonEvent(BRANCH_EVENT_PURCHASE)
                        PhotoSP.setUnLockRemainNum(Integer.MAX_VALUE)
                        VideoSP.setUnLockRemainNum(Integer.MAX_VALUE)
                        SelectionSpec.getInstance().maxSelectable = Integer.MAX_VALUE
                        when (mPay) {
                            0 -> {
                                val intent = Intent(this, MainActivity::class.java)
                                startActivity(intent)
                            }
                            1 -> {
                            }
                            2 -> {
                                CommonInfo.saveFakeFlag(true)
                            }
                        }
                        finish()
                    } else if (it.isCancelled) {
                        isSubFlag = false
                        pay_cont_close.visibility = View.GONE
                        payRedeemDialog.show()
                    } else if (it.isError) {
                        ToastUtils.showLong("Unknown Error Occurred")
                        isSubFlag = false
                        pay_cont_close.visibility = View.GONE
                        payRedeemDialog.show()
                    }
                }
            } catch (e: Exception) {
                isSubFlag = false
                pay_cont_close.visibility = View.GONE
                payRedeemDialog.show()
            }

        }

        // Follows the same flow as the free-trial button with the same product id, and differs
        // only in logging the subscription button event first.
        pay_cont_sub_layout.setOnClickListener {
            logSubButtonEvent(BRANCH_EVENT_PAY_SUB)
            try {
                PVPayPurchaseHelper.getInstance().subscribe(this, GoogleUtil.GOOGLE_SUB_FREE).addCompletedListener {
                    if (it.isSuccessful) {
                        logSubButtonEvent(BRANCH_EVENT_START_TRAIL)
                        logSubButtonEvent(BRANCH_EVENT_PURCHASE)
                        PhotoSP.setUnLockRemainNum(Integer.MAX_VALUE)
                        VideoSP.setUnLockRemainNum(Integer.MAX_VALUE)
                        SelectionSpec.getInstance().maxSelectable = Integer.MAX_VALUE
                        isSubFlag = true
                        when (mPay) {
                            0 -> {
                                val intent = Intent(this, MainActivity::class.java)
                                startActivity(intent)
                            }
                            1 -> {
                            }
                            2 -> {
                                CommonInfo.saveFakeFlag(true)
                            }
                        }
                        finish()
                    } else if (it.isCancelled) {
                        isSubFlag = false
                        pay_cont_close.visibility = View.GONE
                        payRedeemDialog.show()
                    } else if (it.isError) {
                        ToastUtils.showLong("Unknown Error Occurred")
                        isSubFlag = false
                        pay_cont_close.visibility = View.GONE
                        payRedeemDialog.show()
                    }
                }
            } catch (e: Exception) {
                isSubFlag = false
                pay_cont_close.visibility = View.GONE
                payRedeemDialog.show()
            }
        }
    }

    override fun initPresenter() {
        presenter = PvaultyPayPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_cont
    }

    /**
     * Called from the redeem dialog. Its success path matches the buttons, but on cancel, error or
     * exception it leaves the screen instead of showing the dialog again. MainActivity opens
     * unless mpay is 1, so mpay 2 also opens it here.
     */
    override fun onPayRedeem(dialog: Dialog) {
        try {
            PVPayPurchaseHelper.getInstance().subscribe(this, GoogleUtil.GOOGLE_SUB_FREE).addCompletedListener {
                if (it.isSuccessful) {
                    logSubButtonEvent(BRANCH_EVENT_START_TRAIL)
                    logSubButtonEvent(BRANCH_EVENT_PURCHASE)
                    PhotoSP.setUnLockRemainNum(Integer.MAX_VALUE)
                    VideoSP.setUnLockRemainNum(Integer.MAX_VALUE)
                    SelectionSpec.getInstance().maxSelectable = Integer.MAX_VALUE
                    isSubFlag = true
                    when (mPay) {
                        0 -> {
                            val intent = Intent(this, MainActivity::class.java)
                            startActivity(intent)
                        }
                        1 -> {
                        }
                        2 -> {
                            CommonInfo.saveFakeFlag(true)
                        }
                    }
                    finish()
                } else if (it.isCancelled) {
                    isSubFlag = false
                    if (mPay != 1) {
                        val intent = Intent(this, MainActivity::class.java)
                        startActivity(intent)
                    }
                    finish()
                } else if (it.isError) {
                    ToastUtils.showLong("Unknown Error Occurred")
                    isSubFlag = false
                    if (mPay != 1) {
                        val intent = Intent(this, MainActivity::class.java)
                        startActivity(intent)
                    }
                    finish()
                }
            }
        } catch (e: Exception) {
            ToastUtils.showLong("Unknown Error Occurred")
            isSubFlag = false
            if (mPay != 1) {
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
            }
            finish()
        }
    }

    /**
     * Only mpay 0 opens MainActivity. isExitFlag is cleared before dialog.dismiss(), so the
     * dismiss listener from init does not also call clearActivitys.
     */
    override fun onDismiss(dialog: Dialog) {
        isSubFlag = false
        isExitFlag = false
        if (mPay == 0) {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }
        finish()
        dialog.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing the dialog avoids leaking its window after the activity is gone. Cancelling
        // the timer and the hint's endless swing stops updates to views of a destroyed screen.
        payRedeemDialog.dismiss()
        timer?.cancel()
        gestureAnimator?.cancel()
    }

    /**
     * Handles every key code, not only back, and always returns true, so the system never runs its
     * default key handling on this screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // On the first press the flag is set and the dialog is shown. If that dialog is later
        // dismissed, the listener from init sees the flag and clears the app's activities.
        if (!isExitFlag) {
            isExitFlag = true
            payRedeemDialog.showD()
            return true
        }
        // A second press while the flag is still set clears it before dismissing, so the dismiss
        // listener does not call clearActivitys, and then this screen finishes.
        isExitFlag = false
        payRedeemDialog.dismiss()
        finish()
        return true
    }

}
