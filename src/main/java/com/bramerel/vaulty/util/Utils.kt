package com.bramerel.vaulty.util

import android.content.Context
import android.view.View
import android.view.Window

/**
 * Screen sizes in pixels and the system bars.
 */
object Utils {

    private const val HIDDEN_BARS = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_FULLSCREEN
            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

    /** Shows the navigation and status bars again; other flags, such as a light status bar, stay. */
    @JvmStatic
    fun showBottomUIMenu(window: Window?) {
        val decor = window?.decorView ?: return
        decor.systemUiVisibility = decor.systemUiVisibility and HIDDEN_BARS.inv()
    }

    /** Hides the navigation and status bars until the user swipes them in. */
    @JvmStatic
    fun hideBottomUIMenu(window: Window?) {
        val decor = window?.decorView ?: return
        decor.systemUiVisibility = decor.systemUiVisibility or HIDDEN_BARS
    }

    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int = systemDimen(context, "navigation_bar_height")

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = systemDimen(context, "status_bar_height")

    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** Width and height of the screen. */
    @JvmStatic
    fun getScreenDispaly(context: Context): IntArray {
        val metrics = context.resources.displayMetrics
        return intArrayOf(metrics.widthPixels, metrics.heightPixels)
    }

    private fun systemDimen(context: Context, name: String): Int {
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
