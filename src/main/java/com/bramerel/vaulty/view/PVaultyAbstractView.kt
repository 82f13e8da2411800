/*
 * Nests the screen view types: each joins PvaultyBaseMvpView with this interface. MediaView is the
 * only one that adds a method, taking a page number, a list and a hasMore flag.
 */
package com.bramerel.vaulty.view

import com.bramerel.vaulty.base.PvaultyBaseMvpView
import com.bramerel.vaulty.bean.MediaBean

/**
 * The views of the MVP screens.
 */
interface PVaultyAbstractView {

    /**
     * The default returns the implementing object itself, typed as this interface.
     */
    fun getAbstractView(): PVaultyAbstractView = this

    interface LogoView : PvaultyBaseMvpView, PVaultyAbstractView

    interface MediaView : PvaultyBaseMvpView, PVaultyAbstractView {
        fun onGetList(page: Int, list: ArrayList<MediaBean>, hasMore: Boolean)
    }

    interface PreViewImage : PvaultyBaseMvpView, PVaultyAbstractView

    interface PreViewVideo : PvaultyBaseMvpView, PVaultyAbstractView

    interface VaultyPayView : PvaultyBaseMvpView, PVaultyAbstractView
}
