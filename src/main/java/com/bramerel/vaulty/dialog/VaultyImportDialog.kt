/*
 * Shows a full-height, non-cancelable import prompt whose two actions hand the dialog to an
 * IVaultyImportListener and then close it. Each time the window gains focus, the bouncing gesture
 * hint is hidden and a 30-second mm:ss countdown runs in its place. When the countdown finishes,
 * the hint comes back. Losing focus cancels the running timer and restores the bottom system UI,
 * and dismissal cancels it as well.
 */
package com.bramerel.vaulty.dialog

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.CycleInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bramerel.vaulty.R
import com.bramerel.vaulty.util.Utils
import com.bramerel.vaulty.util.VaultyCountDownTimer
import com.bramerel.vaulty.view.IVaultyImportListener
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class VaultyImportDialog(
    context: Context,
    var iVaultyImportListener: IVaultyImportListener
) : VaultyCenterDialog(context) {

    /**
     * Countdown length in milliseconds (30 s), passed unchanged to each new timer.
     */
    private var timeDown = 30 * 1000L
    override fun getContentViewId(savedInstanceState: Bundle?): Int {
        return R.layout.dialog_import_cont
    }

    /**
     * Stretches the window to the full display height in pixels; width comes from getWidthScale.
     */
    override fun initSize() {
        super.initSize()
        var heightPixels = context.resources.displayMetrics.heightPixels
        window?.attributes?.height = heightPixels
    }

    /**
     * Stays null until the first focus gain; each later focus gain replaces it with a new timer.
     */
    private var timer: VaultyCountDownTimer? = null

    private lateinit var dialog_import_cont_do: ImageView
    private lateinit var dialog_import_cont_folder: ImageView
    private lateinit var import_cont_countdown: TextView
    private lateinit var dialog_import_cont_cancle: TextView
    private lateinit var import_cont_countdown_layout: LinearLayout
    private lateinit var dialog_import_cont_gesture: ImageView
    override fun initView(savedInstanceState: Bundle?, view: View) {
        dialog_import_cont_do = view.findViewById(R.id.dialog_import_cont_do)
        dialog_import_cont_folder = view.findViewById(R.id.dialog_import_cont_folder)
        import_cont_countdown = view.findViewById(R.id.import_cont_countdown)
        dialog_import_cont_cancle = view.findViewById(R.id.dialog_import_cont_cancle)
        import_cont_countdown_layout = view.findViewById(R.id.import_cont_countdown_layout)
        dialog_import_cont_gesture = view.findViewById(R.id.dialog_import_cont_gesture)

        // The resource is decoded once here, but rotating and animating it is posted to the view's
        // queue so it runs after the view is attached.
        var bmp = BitmapFactory.decodeResource(context.resources, R.drawable.icon_pay_m_gesture)
        dialog_import_cont_gesture.post(Runnable {
            var matrix = Matrix()
            matrix.setRotate(180f)
            var bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)
            dialog_import_cont_gesture.setImageBitmap(bitmap)

            // Moves between -8 and +8 px; CycleInterpolator(3f) makes three full swings per 1400
            // ms pass, repeated forever.
            var translationY = ObjectAnimator.ofFloat(dialog_import_cont_gesture, "translationY", -8f, 8f)
            translationY.duration = 1400
            translationY.interpolator = CycleInterpolator(3f)
            translationY.repeatCount = ObjectAnimator.INFINITE
            translationY.start()
        })

        dialog_import_cont_cancle.setOnClickListener { dismiss() }
        // The listener gets this dialog before dismiss() runs, so it can still use it; dismissing
        // then fires the dismiss listener that cancels the timer.
        dialog_import_cont_do.setOnClickListener {
            iVaultyImportListener.vaultyImport(this)
            dismiss()
        }

        dialog_import_cont_folder.setOnClickListener {
            iVaultyImportListener.vaultyNewFolder(this)
            dismiss()
        }

        // Back presses and outside taps are ignored, so only the three buttons close the dialog.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setOnDismissListener { timer?.cancel() }
    }

    /**
     * A focus gain hides the hint and starts a new countdown; a focus loss stops the current one.
     * The cycle repeats on every focus change.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            dialog_import_cont_gesture.visibility = View.GONE
            import_cont_countdown_layout.visibility = View.VISIBLE
            loadCountDown()
        } else {
            timer!!.cancel()
            Utils.showBottomUIMenu(window)
        }
    }

    private fun loadCountDown() {
        // Ticks once per second, so onNext receives the remaining time about every 1000 ms.
        timer = VaultyCountDownTimer(timeDown, 1000, object : VaultyCountDownTimer.ICountDownListener {
            override fun onNext(millisUntilFinished: Long) {
                // The remaining milliseconds are formatted as a time on the epoch in GMT, so the
                // offset is zero; e.g. 25000 gives "00:25". Counts of an hour or more wrap, since
                // only minutes and seconds are shown.
                var formatter = SimpleDateFormat("mm:ss", Locale.getDefault())
                formatter.timeZone = TimeZone.getTimeZone("GMT+00:00")
                var hms = formatter.format(millisUntilFinished)
                Log.i("DDDDD", "DDD:millisUntilFinished:$millisUntilFinished")
                Log.i("DDDDD", "DDD:hms:$hms")
                import_cont_countdown.text = hms
            }

            // Clears the text and puts the gesture hint back in place of the countdown row.
            override fun onFinish() {
                import_cont_countdown.text = ""
                dialog_import_cont_gesture.visibility = View.VISIBLE
                import_cont_countdown_layout.visibility = View.GONE
            }
        })
        timer!!.start()
    }

    /**
     * Full screen width, with the background dimmed to half.
     */
    override fun getWidthScale(): Float {
        return 1.0f
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }

    override fun getAnimId(): Int {
        return R.style.CircleItemStyle
    }

}
