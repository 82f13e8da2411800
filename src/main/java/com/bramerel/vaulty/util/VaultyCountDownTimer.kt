package com.bramerel.vaulty.util

import android.os.CountDownTimer

/**
 * Counts down millisInFuture, calling onNext with the time left every countDownInterval and
 * onFinish at the end.
 */
class VaultyCountDownTimer(millisInFuture: Long, countDownInterval: Long, private val listener: ICountDownListener) {

    interface ICountDownListener {
        fun onNext(millisUntilFinished: Long)

        fun onFinish()
    }

    private val timer = object : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            listener.onNext(millisUntilFinished)
        }

        override fun onFinish() {
            listener.onFinish()
        }
    }

    fun start() {
        timer.start()
    }

    fun cancel() {
        timer.cancel()
    }
}
