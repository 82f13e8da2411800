/*
 * One callback, onLogoSub, which is handed the Dialog it is called for.
 */
package com.bramerel.vaulty.view

import android.app.Dialog

interface IVaultyLogoListener {
    fun onLogoSub(dialog: Dialog)
}
