/*
 * Shows a full-height redeem offer dialog with a 30-second countdown, a feedback panel that cycles
 * through three texts and avatars, and buttons whose taps go to an IPayRedeemListener. The cycle
 * is a loop through MRedeemHandler. switchRedeemFeedBack advances the shared switchCount and posts
 * message 1. loadOutAnima swaps the content when its out animation ends, then loadInAnima posts
 * message 3, which calls switchRedeemFeedBack again. Each window focus gain reloads the price and
 * restarts the countdown, and dismissal clears the handler queue and sets threadStartFlag to -1 so
 * the loop stops at its next step.
 */
package com.bramerel.vaulty.dialog

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.CycleInterpolator
import android.view.animation.LayoutAnimationController
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bramerel.vaulty.R
import com.bramerel.vaulty.presenter.PvaultyPayPresenter
import com.bramerel.vaulty.util.Utils
import com.bramerel.vaulty.util.VaultyCountDownTimer
import com.bramerel.vaulty.util.googlev.GoogleUtil
import com.bramerel.vaulty.util.googlev.payment.branch.PVSubBranchEvent

import pl.droidsonroids.gif.AnimationListener

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Neither button dismisses the dialog itself: both only call the listener, which decides what
 * happens next.
 */
class VaultyPayRedeemDialog(context: Context, var iPayRedeemListener: IPayRedeemListener) :
    VaultyCenterDialog(context) {
    private lateinit var pay_redeem_switch_layout: LinearLayout
    private lateinit var pay_redeem_start_free: TextView
    private lateinit var pay_redeem_sub_intro: TextView
    private lateinit var pay_redeem_price: TextView
    private lateinit var pay_redeem_sub_layout: ConstraintLayout
    private lateinit var pay_redeem_start_free_gesture: ImageView
    private lateinit var pay_redeem_close: ImageView
    private lateinit var pay_redeem_switch_cont: TextView
    private lateinit var pay_redeem_countdown_one: TextView
    private lateinit var pay_redeem_countdown_two: TextView
    private var switchThread: Thread? = null
    /**
     * While this is 0 the feedback loop continues; dismissal sets it to -1, which
     * switchRedeemFeedBack checks before posting the next swap.
     */
    private var threadStartFlag = 0
    private lateinit var pay_redeem_logo_icon: ImageView
    private lateinit var mRedeemHandler: MRedeemHandler
    /**
     * Countdown length in milliseconds; loadCountDown starts again from this full value each time,
     * not from where an earlier countdown stopped.
     */
    private var timeDown: Long = 30 * 1000L
    private var timer: VaultyCountDownTimer? = null
    private var mDrawable: Drawable? = null

    private fun loadCountDown() {
        // Only one countdown runs: the one from an earlier focus gain stops here.
        timer?.cancel()
        timer =
            VaultyCountDownTimer(timeDown, 1000, object : VaultyCountDownTimer.ICountDownListener {
                override fun onFinish() {
                    pay_redeem_countdown_one.text = "0"
                    pay_redeem_countdown_two.text = "0"
                    pay_redeem_start_free_gesture.visibility = View.VISIBLE
                    // Once time runs out, the gesture image rocks between -8 and 8 degrees.
                    // CycleInterpolator(3f) makes three swings in each 1500 ms pass, and INFINITE
                    // repeat keeps it going with no end set here.
                    val animator: ObjectAnimator = ObjectAnimator
                        .ofFloat(pay_redeem_start_free_gesture, "rotation", -8f, 8f);
                    animator.setDuration(1500)
                    animator.setInterpolator(CycleInterpolator(3f));
                    animator.setRepeatCount(ObjectAnimator.INFINITE);
                    animator.start();
                }

                override fun onNext(i: Long) {
                    // Treats i as milliseconds and formats it in GMT, so it reads as a duration
                    // rather than a local clock time. Only the last two characters, the tens and
                    // units of seconds, are shown. For i = 25000 the text is 00:25, giving 2 and
                    // 5; minutes never reach the display, which fits the 30 s length.
                    val formatter = SimpleDateFormat("mm:ss", Locale.getDefault())
                    formatter.timeZone = TimeZone.getTimeZone("GMT+00:00")
                    val dateTime: String = formatter.format(i)
                    pay_redeem_countdown_one.text = dateTime.substring(
                        dateTime.length -2, dateTime.length -1
                    )
                    pay_redeem_countdown_two.text = dateTime.substring(
                        dateTime.length -1, dateTime.length
                    )
                }

            })
        timer!!.start()
    }

    override fun getAnimId(): Int {
        return R.style.CircleItemStyle
    }

    override fun getContentViewId(extras: Bundle?): Int {
        return R.layout.dialog_pay_cont_redeem
    }

    fun closeDialog() {
        iPayRedeemListener.onDismiss(this)
    }

    override fun initSize() {
        super.initSize()
        // Adds the navigation bar height to the display height, so the window can extend over the
        // bar's area, which onWindowFocusChanged hides.
        val height: Int = context.resources.displayMetrics.heightPixels
        val bottomHeight = Utils.getNavigationBarHeight(context)
        val realHeight = height + bottomHeight
        window?.attributes?.height = realHeight
    }

    override fun getDimAmount(): Float {
        return 0.5F
    }

    override fun getWidthScale(): Float {
        return 1.0F
    }

    override fun initView(extras: Bundle?, parentView: View) {

        // These arrays live in the companion object and are refilled each time a dialog builds its
        // view. Index 0 is shown first, and the loop then moves on from switchCount.
        switchConts = arrayOf(
            context.getString(R.string.dialog_redeem_switch_one),
            context.getString(R.string.dialog_redeem_switch_two),
            context.getString(R.string.dialog_redeem_switch_three)
        )

        switchAvatar = arrayOf(
            R.drawable.icon_pay_redeem_avatar_one,
            R.drawable.icon_pay_redeem_avatar_two,
            R.drawable.icon_pay_redeem_avatar_three
        )

        pay_redeem_close = parentView.findViewById(R.id.pay_redeem_close)!!
        pay_redeem_switch_layout = parentView.findViewById(R.id.pay_redeem_switch_layout)!!
        pay_redeem_start_free_gesture =
            parentView.findViewById(R.id.pay_redeem_start_free_gesture)!!
        pay_redeem_logo_icon = parentView.findViewById(R.id.pay_redeem_logo_icon)!!
        pay_redeem_switch_cont = parentView.findViewById(R.id.pay_redeem_switch_cont)!!
        pay_redeem_sub_layout = parentView.findViewById(R.id.pay_redeem_sub_layout)!!
        pay_redeem_price = parentView.findViewById(R.id.pay_redeem_price)!!
        pay_redeem_countdown_one = parentView.findViewById(R.id.pay_redeem_countdown_one)!!
        pay_redeem_countdown_two = parentView.findViewById(R.id.pay_redeem_countdown_two)!!
        pay_redeem_start_free = parentView.findViewById(R.id.pay_redeem_start_free)!!
        pay_redeem_sub_intro = parentView.findViewById(R.id.pay_redeem_sub_intro)!!

        // Created here, so the handler is bound to the looper of the thread running initView;
        // every later step of the feedback loop goes through it.
        mRedeemHandler = MRedeemHandler(this)
        pay_redeem_switch_cont.text =
            switchConts[0]
        pay_redeem_logo_icon.setImageResource(
			switchAvatar[0]!!
        )
        pay_redeem_sub_intro.movementMethod = ScrollingMovementMethod.getInstance()
        pay_redeem_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Utils.showBottomUIMenu(window)
                // Closing runs through message 5 after 10 ms, so closeDialog and the listener's
                // onDismiss run on a later handler pass rather than inside this click.
                mRedeemHandler.sendEmptyMessageDelayed(5, 10)
            }

        })
        pay_redeem_start_free.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PVSubBranchEvent.logSubButtonEvent(GoogleUtil.BRANCH_EVENT_REDEEM_MAIN)
                iPayRedeemListener.onPayRedeem(this@VaultyPayRedeemDialog)
            }
        })
        // Starts the feedback loop. switchCount is advanced first, so when it starts at 0 the
        // first swap shows entry 1, after the entry 0 set above.
        switchRedeemFeedBack()
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                mRedeemHandler.removeMessages(1)
                mRedeemHandler.removeMessages(2)
                mRedeemHandler.removeMessages(3)
                mRedeemHandler.removeMessages(5)
                // This empties the whole queue, including any pending message 3 that would
                // otherwise start another swap.
                mRedeemHandler.removeCallbacksAndMessages(null)
                // With -1 set, a switchRedeemFeedBack call still in flight returns before it posts
                // message 1.
                threadStartFlag = -1
                switchThread!!.interrupt()
                timer!!.cancel()
                window!!.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
        })
    }

    /**
     * Plays the panel's entry animation. When it ends, message 3 after 2500 ms calls
     * switchRedeemFeedBack, so each entry stays on screen for about 2.5 s plus the animation
     * times.
     */
    fun loadInAnima() {
        val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.switch_redeem_in)
        pay_redeem_switch_layout.startAnimation(animation)
        animation.setAnimationListener(object : AnimationListener, Animation.AnimationListener {
            override fun onAnimationCompleted(type: Int) {
            }

            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                mRedeemHandler.sendEmptyMessageDelayed(3, 2500)
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

        })
    }

    /**
     * Plays the exit animation, then swaps text and avatar to the switchCount entry while the
     * panel is out of view and chains into loadInAnima.
     */
    fun loadOutAnima() {
        val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.switch_redeem_out)
        pay_redeem_switch_layout.startAnimation(animation)
        animation.setAnimationListener(object : AnimationListener, Animation.AnimationListener {
            override fun onAnimationCompleted(type: Int) {
            }

            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                pay_redeem_switch_cont.text =
						switchConts[switchCount]
                pay_redeem_logo_icon.setImageResource(switchAvatar[switchCount]!!)
                loadInAnima()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

        })
    }

    /**
     * Takes the animation from the layout_pay_btn layout animation, makes it oscillate through
     * CycleInterpolator(30F) and sets it on the subscribe layout; this is redone on each focus
     * gain.
     */
    fun loadSubAnima() {
        var controller: LayoutAnimationController = AnimationUtils.loadLayoutAnimation(
            context,
            R.anim.layout_pay_btn
        )
        controller.setInterpolator(CycleInterpolator(30F))
        pay_redeem_sub_layout.animation = controller.animation
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs each time focus returns: it hides the bars again, refreshes the price and restarts
        // the countdown from timeDown.
        if (hasFocus) {
            Utils.hideBottomUIMenu(window)
            loadSubAnima()
            PvaultyPayPresenter.updatePrice(pay_redeem_price, context.resources)
            mDrawable = context.resources.getDrawable(
                R.drawable.icon_time_down_bg, null
            )
            loadCountDown()
        }
    }

    /**
     * Routes message codes to dialog methods on the handler's looper; the switch thread posts
     * through it, so view work runs there and not on that thread. The dialog is read from its
     * WeakReference once, in init, and stored in mVaultyPayRedeemDialog.
     */
    class MRedeemHandler(dialog: VaultyPayRedeemDialog) : Handler() {

        val mVaultyPayRedeemDialog: VaultyPayRedeemDialog?
        private val weakRedeemReference: WeakReference<VaultyPayRedeemDialog>

        init {
            weakRedeemReference = WeakReference(dialog)
            mVaultyPayRedeemDialog = weakRedeemReference.get()
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // 1: swap the feedback text, 2: show, 3: schedule next swap,
                // 4: button animation, 5: close
                1 -> mVaultyPayRedeemDialog!!.loadOutAnima()
                2 -> mVaultyPayRedeemDialog!!.show()
                3 -> mVaultyPayRedeemDialog!!.switchRedeemFeedBack()
                4 -> mVaultyPayRedeemDialog!!.loadSubAnima()
                5 -> mVaultyPayRedeemDialog!!.closeDialog()
            }
        }

    }

    /**
     * Shows the dialog through message 2 rather than directly, so show() runs on the handler's
     * looper on a later pass, not during this call.
     */
    fun showD() {
        mRedeemHandler.sendEmptyMessageDelayed(2, 0)
    }

    /**
     * Advances switchCount within 0..2, then posts message 1 from a new thread unless dismissal
     * has set threadStartFlag to -1. Example: 2 becomes 3 and wraps to 0, so loadOutAnima then
     * shows the first text and avatar again.
     */
    fun switchRedeemFeedBack() {
        switchCount++
        if (switchCount > 2) {
            switchCount = 0
        }
        if (threadStartFlag == -1) {
            return
        }
        switchThread = Thread(Runnable {
            mRedeemHandler.sendEmptyMessageDelayed(1, 0)
        })
        switchThread!!.start()
    }

    companion object {
        /**
         * Shared by every instance, so the position in the cycle carries over to the next dialog
         * that is created.
         */
        var switchCount: Int = 0
        var switchConts = arrayOfNulls<String>(3)
        var switchAvatar = arrayOfNulls<Int>(3)

    }

    /**
     * onDismiss is called on close taps and onPayRedeem on start-free taps, each with this dialog
     * as the argument.
     */
    interface IPayRedeemListener {
        fun onDismiss(vaultyPayRedeemDialog: Dialog)
        fun onPayRedeem(vaultyPayRedeemDialog: Dialog)
    }
}
