/*
 * Generic base activity that adds a presenter, a page counter and toast display to the base
 * activity. Its lifecycle hooks are left empty, and onDestroy forwards to the presenter.
 * refreshLayoutView connects a subclass's refresh layout to onRetry so that paging works through
 * the page field.
 */
package com.bramerel.vaulty.base

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import com.blankj.utilcode.util.ToastUtils

abstract class PvaultyBaseMVPActivity<P : PvaultyBasePresenter, V : PvaultyBaseMvpView> : PvaultyBaseActivity(),
    PvaultyBaseMvpView {


    /**
     * Must be assigned, for example in initPresenter, before onDestroy, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: P
    var page = 1

    override fun getLayoutId(): Int {
        return 0
    }

    override fun initPresenter() {
    }

    override fun init(savedInstanceState: Bundle?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun onShowToast(resId: Int) {
        ToastUtils.showShort(resId)
    }

    override fun onShowToast(msg: String) {
        ToastUtils.showShort(msg)
    }

    protected open fun getRefreshLayout(): RefreshLayout? {
        return null
    }

    protected open fun onRetry() {

    }
    protected open fun setEmptyData(imageView: ImageView, textView: TextView) {
    }
    /**
     * Needs getRefreshLayout to return non-null here, or the !! throws. Example: two load-more
     * gestures move page from 1 to 3, and a pull-to-refresh sets it back to 1; each gesture then
     * calls onRetry.
     */
    fun refreshLayoutView() {
        val refreshLayout = getRefreshLayout()!!
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // Clears the no-more-data state so loading can be triggered again after the last
                // page was reached.
                getRefreshLayout()?.setNoMoreData(false)
                page++
                onRetry()
            }
        })
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                getRefreshLayout()?.setNoMoreData(false)
                page = 1
                onRetry()
            }
        })

    }


}
