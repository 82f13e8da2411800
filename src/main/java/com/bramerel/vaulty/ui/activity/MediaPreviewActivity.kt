/*
 * Full-screen pager over the items of one folder, starting at a chosen item. The folder name from
 * the "pathName" extra is handed to PhotoSP first, and the list PhotoSP then returns feeds
 * MyPagerAdapter. The "position" extra picks the first page shown.
 */
package com.bramerel.vaulty.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import com.bramerel.vaulty.PVaultyApp
import com.bramerel.vaulty.R
import com.bramerel.vaulty.base.PvaultyBaseMVPActivity
import com.bramerel.vaulty.presenter.PvaultyPreviewPresenter
import com.bramerel.vaulty.ui.adapter.MyPagerAdapter
import com.bramerel.vaulty.util.PhotoSP
import com.bramerel.vaulty.util.Utils
import com.bramerel.vaulty.view.PVaultyAbstractView

class MediaPreviewActivity: PvaultyBaseMVPActivity<PvaultyPreviewPresenter, PVaultyAbstractView.PreViewImage>(), PVaultyAbstractView.PreViewImage {

    override fun init(savedInstanceState: Bundle?) {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        val llp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        llp.height = Utils.getStatusBarHeight(this)
        findViewById<View>(R.id.media_preview_status).setLayoutParams(llp)

        findViewById<ImageView>(R.id.media_preview_back).setOnClickListener {
            finish()
        }
        // The cast to non-null String throws if the extra is missing, so callers must always pass
        // "pathName".
        val folderName = intent.getStringExtra("pathName") as String

        // Called before photoContList() is read, keeping the order the list lookup follows.
        PhotoSP.folderName(folderName)
        var dataList = PhotoSP.photoContList()
        // Defaults to 0 when absent; it is applied after the adapter is set, and ViewPager clamps
        // an index beyond the list to a valid page.
        var position = intent.getIntExtra("position", 0)
        val adapter = MyPagerAdapter(this, dataList)
        findViewById<ViewPager>(R.id.media_preview_pager).adapter = adapter
        findViewById<ViewPager>(R.id.media_preview_pager).setCurrentItem(position)
        PVaultyApp.instance!!.addActivity(this)
    }

    override fun initPresenter() {
        presenter = PvaultyPreviewPresenter()
    }

    override fun getLayoutId(): Int = R.layout.activity_media_preview

    override fun onDestroy() {
        super.onDestroy()

    }
}
