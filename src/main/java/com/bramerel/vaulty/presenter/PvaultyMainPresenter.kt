/*
 * Another PvaultyBasePresenter subclass with an empty body and no overrides.
 */
package com.bramerel.vaulty.presenter

import com.bramerel.vaulty.base.PvaultyBasePresenter

class PvaultyMainPresenter : PvaultyBasePresenter() {
}
