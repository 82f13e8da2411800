package com.bramerel.vaulty.util

import android.content.Context
import android.content.res.Configuration

import java.util.Locale

/**
 * Applies the app's language, the device's default locale, to a context.
 */
class PVMultiLanguageUtils private constructor() {

    /** Returns a context whose resources resolve in the app's language. */
    fun setConfiguration(context: Context): Context {
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(Locale.getDefault())
        return context.createConfigurationContext(configuration)
    }

    companion object {
        private val instance = PVMultiLanguageUtils()

        fun getInstance() = instance
    }
}
