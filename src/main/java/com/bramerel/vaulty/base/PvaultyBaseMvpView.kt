/*
 * Methods every MVP view provides to show a short message.
 */
package com.bramerel.vaulty.base

interface PvaultyBaseMvpView {

    fun onShowToast(resId: Int)

    fun onShowToast(msg: String)
}
