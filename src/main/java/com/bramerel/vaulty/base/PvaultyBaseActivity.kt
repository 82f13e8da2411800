package com.bramerel.vaulty.base

import android.content.Context
import android.os.Build
import android.os.Bundle

import b.b.k.m

import com.bramerel.vaulty.util.PVMultiLanguageUtils

import g.a.a.c_2
import g.a.a.l

abstract class PvaultyBaseActivity : m() {
    class FinishAll

    abstract fun initPresenter()

    abstract fun getLayoutId(): Int

    abstract fun init(savedInstanceState: Bundle?)


    /**
     * The context returned by setConfiguration replaces newBase, so resources resolve in the
     * chosen language from the first inflation on.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(PVMultiLanguageUtils.getInstance().setConfiguration(newBase))
    }

    protected fun <T : PvaultyBaseActivity> finish(c: Class<T>) {
        c_2.b().a(c)
    }

    protected fun finishAll() {
        c_2.b().a(FinishAll())
    }

    @l
    fun onReceiveFinish(c: Class<Any>) {
        // Matches only by simple class name, so activity classes with the same simple name in
        // different packages all finish.
        if (this::class.java.simpleName == c.simpleName) finish()
    }

    @l
    fun onReceiveFinish(all: FinishAll) {
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PVMultiLanguageUtils.getInstance().setConfiguration(applicationContext)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        } else {
        }
        setContentView(getLayoutId())
        initPresenter()
        init(savedInstanceState)
        // Done after init, and paired with c_2.b().c(this) in onDestroy.
        c_2.b().b(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        c_2.b().c(this)
    }


}
