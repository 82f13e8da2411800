/*
 * Fragment form of the MVP base that adds toasts, paging hooks and a nullable presenter. On
 * destroy it resets the page counter and notifies the presenter if one was set.
 */
package com.bramerel.vaulty.base

import android.widget.ImageView
import android.widget.TextView

import com.scwang.smart.refresh.layout.api.RefreshLayout

import com.blankj.utilcode.util.ToastUtils

abstract class PvaultyBaseMVPFragment<P : PvaultyBasePresenter, V : PvaultyBaseMvpView> : PvaultyBaseFragment(),
    PvaultyBaseMvpView {

    /**
     * Nullable, unlike the activity's presenter, so a fragment without one is still destroyed
     * without error.
     */
    var presenter: P? = null
    var page = 1

    override fun onDestroy() {
        super.onDestroy()
        page = 1
        presenter?.onDestroy()
    }

    override fun onShowToast(resId: Int) {
        ToastUtils.showShort(resId)
    }

    override fun onShowToast(msg: String) {
        ToastUtils.showShort(msg)
    }

    protected open fun getRefreshLayout(): RefreshLayout? = null

    protected open fun onRetry() {

    }

    protected open fun setEmptyData(imageView: ImageView, textView: TextView) {
    }


}
