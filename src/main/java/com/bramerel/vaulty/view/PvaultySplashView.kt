/*
 * Adds no members of its own to PvaultyBaseMvpView.
 */
package com.bramerel.vaulty.view

import com.bramerel.vaulty.base.PvaultyBaseMvpView

interface PvaultySplashView : PvaultyBaseMvpView
