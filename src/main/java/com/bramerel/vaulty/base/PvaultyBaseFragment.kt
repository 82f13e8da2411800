/*
 * Base fragment that inflates its layout once and keeps that view for later view recreations.
 * initPresenter and initView run only the first time the fragment has a view and is visible.
 * Visibility comes from three places: setUserVisibleHint for ViewPager pages, onHiddenChanged for
 * show and hide, and a default of visible when isViewPager returns false. The onFragmentShow and
 * onFragmentHidden hooks are fired from these paths and from resume and pause.
 */
package com.bramerel.vaulty.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

abstract class PvaultyBaseFragment : Fragment() {

    /**
     * 是否对用户可见|是否可以加载数据
     */
    protected var isVisibleToUser: Boolean = false

    /**
     * 是否加载过数据
     */
    private var isInit: Boolean = false

    var rootView: View? = null

    protected abstract fun initPresenter()

    protected abstract fun getLayoutId(): Int

    protected abstract fun initView()

    /**
     * 是否使用了Viewpager
     */
    protected open fun isViewPager(): Boolean {
        return false
    }

    protected open fun onFragmentShow() {

    }

    protected open fun onFragmentHidden() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A layout id of 0 gives no view, so only the presenter is set up here. With no view,
        // onViewCreated does not follow, so initView never runs.
        if (getLayoutId() == 0) {
            if (!isInit) {
                initPresenter()
                isInit = true
            }
            return null
        }
        // The existing view is returned on later calls, which keeps its state when the fragment's
        // view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false)
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Fragments outside a ViewPager count as visible at once, so they initialise in
        // onViewCreated.
        if (!isViewPager()) {
            isVisibleToUser = true
        }
        if (isVisibleToUser && !isInit) {
            this.initPresenter()
            this.initView()
            isInit = true
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        // The hint can arrive before the view exists. In that case only the flag is stored, and
        // onViewCreated does the first init later.
        if (view != null) {
            if (isVisibleToUser) {
                if (!isInit) {
                    this.initPresenter()
                    this.initView()
                    isInit = true
                }
                onFragmentShow()
            } else {
                onFragmentHidden()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (isVisibleToUser) {
            this.onFragmentShow()
        }

    }

    // hidden 该 Fragment 是否被隐藏
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            isVisibleToUser = false
            onFragmentHidden()
        } else {
            isVisibleToUser = true
            onFragmentShow()
        }
    }

    override fun onPause() {
        super.onPause()
        if (isVisibleToUser) {
            this.onFragmentHidden()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 针对ViewPager滑出Fragment的销毁重建
        if (rootView != null) {
            val parent = rootView!!.parent as ViewGroup?
            parent?.removeView(rootView)
        }
    }
}
