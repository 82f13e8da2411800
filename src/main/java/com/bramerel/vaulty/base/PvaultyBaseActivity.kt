/*
 * Base activity that wraps its context with the language configuration and builds the screen
 * through abstract hooks. The hooks run in a fixed order: layout, then presenter, then init. After
 * init it registers with EventBus so any screen can close a chosen screen type, or every
 * registered screen, by posting an event.
 */
package com.bramerel.vaulty.base

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.bramerel.vaulty.util.PVMultiLanguageUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class PvaultyBaseActivity : AppCompatActivity() {
    /**
     * Marker event; its only use is to ask every registered subclass instance to finish.
     */
    class FinishAll

    abstract fun initPresenter()

    abstract fun getLayoutId(): Int

    abstract fun init(savedInstanceState: Bundle?)


    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(PVMultiLanguageUtils.getInstance().setConfiguration(newBase))
    }

    /**
     * Every registered activity whose class has the same simple name as c finishes itself,
     * including the sender.
     */
    protected fun <T : PvaultyBaseActivity> finish(c: Class<T>) {
        EventBus.getDefault().post(c)
    }

    protected fun finishAll() {
        EventBus.getDefault().post(FinishAll())
    }

    @Subscribe
    fun onReceiveFinish(c: Class<Any>) {
        // Matches by simple name only, so same-named classes in different packages would both
        // finish.
        if (this::class.java.simpleName == c.simpleName) finish()
    }

    @Subscribe
    fun onReceiveFinish(all: FinishAll) {
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PVMultiLanguageUtils.getInstance().setConfiguration(applicationContext)
        setContentView(getLayoutId())
        initPresenter()
        init(savedInstanceState)
        // Done after init, and paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


}
