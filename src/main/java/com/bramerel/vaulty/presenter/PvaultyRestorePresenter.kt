/*
 * Subclasses PvaultyBasePresenter with no members and an empty companion object.
 */
package com.bramerel.vaulty.presenter

import com.bramerel.vaulty.base.PvaultyBasePresenter

class PvaultyRestorePresenter : PvaultyBasePresenter() {

    companion object {
    }
}
