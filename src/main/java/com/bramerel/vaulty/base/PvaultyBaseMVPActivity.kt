package com.bramerel.vaulty.base

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import c.d.a.a.f.i
import c.d.a.a.l.b_2
import c.d.a.a.l.d_2

import com.blankj.utilcode.util.ToastUtils

abstract class PvaultyBaseMVPActivity<P : PvaultyBasePresenter, V : PvaultyBaseMvpView> : PvaultyBaseActivity(),
    PvaultyBaseMvpView {


    lateinit var presenter: P
    /**
     * Page index starting at 1. Pull-to-refresh resets it to 1, and load-more adds one, both
     * before onRetry runs.
     */
    var page = 1

    /**
     * The base onCreate passes this id straight to setContentView, so subclasses override it.
     */
    override fun getLayoutId(): Int {
        return 0
    }

    override fun initPresenter() {
    }

    override fun init(savedInstanceState: Bundle?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // presenter is lateinit and must be assigned before the activity is destroyed.
        presenter!!.onDestroy()
    }

    override fun onShowToast(resId: Int) {
        ToastUtils.showShort(resId)
    }

    override fun onShowToast(msg: String) {
        ToastUtils.showShort(msg)
    }

    protected open fun getRefreshLayout(): i? {
        return null
    }

    protected open fun onRetry() {

    }
    protected open fun setEmptyData(imageView: ImageView, textView: TextView) {
    }
    fun refreshLayoutView() {
        // getRefreshLayout must be overridden to return a layout before this is called.
        val refreshLayout = getRefreshLayout()!!
        refreshLayout.a(object : b_2 {
            override fun onLoadMore(refreshlayout: i) {
                getRefreshLayout()?.a(false)
                page++
                onRetry()
            }
        })
        refreshLayout.a(object : d_2 {
            override fun onRefresh(refreshlayout: i) {
                getRefreshLayout()?.a(false)
                page = 1
                onRetry()
            }
        })

    }


}
