/*
 * Lets the user pick the app's launcher icon from a three-column grid read from an asset JSON
 * file, and applies the pick by toggling launcher components through the PackageManager. init
 * builds nine ComponentNames and wires the item click, which logs an event and then either shows a
 * subscription dialog or calls setLogo. setLogo disables all nine components, enables the one
 * matching the tapped position, and five seconds later moves the selection flag and saves the
 * position through CommonInfo. onResume rebuilds the list each time, so the flags follow the saved
 * position.
 */
package com.bramerel.vaulty.ui.activity

import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bramerel.vaulty.PVaultyApp
import com.bramerel.vaulty.R
import com.bramerel.vaulty.base.PvaultyBaseMVPActivity
import com.bramerel.vaulty.bean.LogoBean
import com.bramerel.vaulty.dialog.VaultyLoadingDialog
import com.bramerel.vaulty.dialog.VaultyLogoDialog
import com.bramerel.vaulty.presenter.PvaultyRestorePresenter
import com.bramerel.vaulty.ui.adapter.LogoAdapter
import com.bramerel.vaulty.util.CommonInfo
import com.bramerel.vaulty.util.googlev.GoogleUtil
import com.bramerel.vaulty.util.googlev.payment.branch.PVSubBranchEvent
import com.bramerel.vaulty.view.IVaultyLogoListener
import com.bramerel.vaulty.view.PVaultyAbstractView

class LogoActivity : PvaultyBaseMVPActivity<PvaultyRestorePresenter, PVaultyAbstractView.LogoView>(),
    PVaultyAbstractView.LogoView,IVaultyLogoListener {


    /**
     * Created with the activity; onResume binds it to the RecyclerView and hands it a fresh list
     * each time.
     */
    val logoAdapter = LogoAdapter(this)
    /**
     * The nine component names are only assigned in init, and setLogo dereferences them with !!,
     * so setLogo must not run before init.
     */
    var defaultLogoComponentName : ComponentName? = null
    var oneLogoComponentName : ComponentName? = null
    var twoLogoComponentName : ComponentName? = null
    var threeLogoComponentName : ComponentName? = null
    var fourLogoComponentName : ComponentName? = null
    var fiveLogoComponentName : ComponentName? = null
    var sixLogoComponentName : ComponentName? = null
    var sevenLogoComponentName : ComponentName? = null
    var eightLogoComponentName : ComponentName? = null
    /**
     * The no-argument Handler uses the looper of the thread that constructs the activity, so the
     * delayed block in setLogo runs on that thread.
     */
    private val handler = Handler()
    /**
     * onResume replaces this list rather than refilling it, so the delayed block in setLogo
     * indexes whichever list is current when it fires.
     */
    var dataList = arrayListOf<LogoBean>()

    /**
     * Built on first show; this activity is passed as its listener, which is how onLogoSub gets
     * called.
     */
    private val vaultyLogoDialog: VaultyLogoDialog by lazy {
        VaultyLogoDialog(this, this)
    }

    private val vaultyLoadingDialog: VaultyLoadingDialog by lazy {
        VaultyLoadingDialog(this@LogoActivity)
    }

    override fun getAbstractView() : PVaultyAbstractView {
        return super<PVaultyAbstractView.LogoView>.getAbstractView()
    }

    override fun getLayoutId() = R.layout.activity_logo

    override fun init(savedInstanceState: Bundle?) {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // Position 0 maps to the splash activity itself, and positions 1 to 8 map to the alias
        // names below.
        defaultLogoComponentName = ComponentName(
            this@LogoActivity,
            "com.bramerel.vaulty.ui.activity.PVaultySplashActivity"
        )
        oneLogoComponentName = ComponentName(
            this@LogoActivity,
            "com.bramerel.vaulty.ui.activity.aliasLuncherOne"
        )
        twoLogoComponentName = ComponentName(
            this@LogoActivity,
            "com.bramerel.vaulty.ui.activity.aliasLuncherTwo"
        )
        threeLogoComponentName = ComponentName(
            this@LogoActivity,
            "com.bramerel.vaulty.ui.activity.aliasLuncherThree"
        )
        fourLogoComponentName = ComponentName(
            this@LogoActivity,
            "com.bramerel.vaulty.ui.activity.aliasLuncherFour"
        )
        fiveLogoComponentName = ComponentName(
            this@LogoActivity,
            "com.bramerel.vaulty.ui.activity.aliasLuncherFive"
        )
        sixLogoComponentName = ComponentName(
            this@LogoActivity,
            "com.bramerel.vaulty.ui.activity.aliasLuncherSix"
        )
        sevenLogoComponentName = ComponentName(
            this@LogoActivity,
            "com.bramerel.vaulty.ui.activity.aliasLuncherSeven"
        )
        eightLogoComponentName = ComponentName(
            this@LogoActivity,
            "com.bramerel.vaulty.ui.activity.aliasLuncherEight"
        )

        // The close icon only finishes the activity; it changes no icon state.
        findViewById<ImageView>(R.id.logo_close).setOnClickListener {
            finish()
        }

        logoAdapter.setOnItemClickListener(object : LogoAdapter.IOnItemClickListener {
            override fun onItemClickListener(view: View, position: Int) {
                PVSubBranchEvent.logSubButtonEvent(GoogleUtil.BRANCH_EVENT_LOGO)
                // When isSubFlag is false the dialog is shown instead, and no component is
                // toggled.
                if(!GoogleUtil.isSubFlag){
                    vaultyLogoDialog.show()
                }else{
                    setLogo(position)
                }
            }

        })
        // The !! throws if the application instance has not been set.
        PVaultyApp.instance!!.addActivity(this)
    }

    private fun disableComponent(componentName: ComponentName) {
        // DONT_KILL_APP keeps the process running while the component state changes.
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
    }

    private fun enableComponent(componentName: ComponentName) {
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
    }

    // Switches the launcher icon by enabling only the chosen launcher alias
    private fun setLogo(position:Int){
        // The loading dialog stays up until the delayed block below dismisses it.
        vaultyLoadingDialog.show()
        // Every component is disabled first, so afterwards at most one launcher entry stays
        // enabled.
        disableComponent(defaultLogoComponentName!!)
        disableComponent(oneLogoComponentName!!)
        disableComponent(twoLogoComponentName!!)
        disableComponent(threeLogoComponentName!!)
        disableComponent(fourLogoComponentName!!)
        disableComponent(fiveLogoComponentName!!)
        disableComponent(sixLogoComponentName!!)
        disableComponent(sevenLogoComponentName!!)
        disableComponent(eightLogoComponentName!!)
        // The position equals the alias number, so position 3 enables aliasLuncherThree; a
        // position outside 0 to 8 matches no branch and leaves all nine disabled.
        when (position) {
            0 -> {
                enableComponent(defaultLogoComponentName!!)
            }
            1 -> {
                enableComponent(oneLogoComponentName!!)
            }
            2 -> {
                enableComponent(twoLogoComponentName!!)
            }
            3 -> {
                enableComponent(threeLogoComponentName!!)
            }
            4 -> {
                enableComponent(fourLogoComponentName!!)
            }
            5 -> {
                enableComponent(fiveLogoComponentName!!)
            }
            6 -> {
                enableComponent(sixLogoComponentName!!)
            }
            7 -> {
                enableComponent(sevenLogoComponentName!!)
            }
            8 -> {
                enableComponent(eightLogoComponentName!!)
            }
        }

        handler.postDelayed({
            // The old flag is cleared using the stored position before the new one is saved, so
            // these steps must stay in this order. For example, with 2 stored and 5 tapped, item 2
            // is cleared, 5 is saved, then item 5 is flagged.
            dataList[CommonInfo.getLogoSelectPosition()].isSelect = false
            logoAdapter.notifyItemChanged(CommonInfo.getLogoSelectPosition())
            CommonInfo.saveLogoSelectPosition(position)
            ToastUtils.showLong(getString(R.string.vaulty_logo_change_success))
            vaultyLoadingDialog.dismiss()
            dataList[position].isSelect = true
            logoAdapter.notifyItemChanged(position)
        }, 5000)

    }


    override fun onLogoSub(dialog: Dialog) {
        // Opens the payment screen when the logo dialog reports a subscription choice; the dialog
        // argument is not used here.
        val intent = Intent(this@LogoActivity, VaultyPayActivity::class.java)
        // "mpay" = 3 is passed to VaultyPayActivity as given.
        intent.putExtra("mpay", 3)
        startActivity(intent)
    }
    override fun onResume() {
        super.onResume()
        // The layout manager and adapter are set on every resume, and the list is reread, so the
        // selection is refreshed after returning from the payment screen.
        val gridLayoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.logo_recyclerView).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.logo_recyclerView).adapter = logoAdapter
        val logoString = ResourceUtils.readAssets2String("logo/logo.json")
        // The TypeToken gives Gson the generic ArrayList<LogoBean> type, which a plain class
        // literal cannot express.
        dataList = Gson().fromJson(logoString, object : TypeToken<ArrayList<LogoBean>>() {}.type)
        for (i in dataList.indices){
            // Only the item whose index equals the saved position is flagged; the others are reset
            // to false.
            dataList[i].isSelect = i == CommonInfo.getLogoSelectPosition()
        }
        logoAdapter.setData(dataList)
    }

    override fun initPresenter() {
        // Assigns the presenter that the base MVP activity works with.
        presenter = PvaultyRestorePresenter()
    }


}
