/*
 * Base presenter with an empty destroy hook and a helper that plays an animation resource on an
 * image view.
 */
package com.bramerel.vaulty.base

import android.content.Context
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView

open class PvaultyBasePresenter {

    /**
     * Loads the animation resource id and replaces its timing with a constant-speed interpolator
     * before starting it.
     */
    fun animation(dataImage: ImageView, id: Int, context: Context) {
        val anim = AnimationUtils.loadAnimation(context, id)
        val lin = LinearInterpolator()
        anim.interpolator = lin
        dataImage.startAnimation(anim) //start
    }

    open fun onDestroy() {

    }
}
