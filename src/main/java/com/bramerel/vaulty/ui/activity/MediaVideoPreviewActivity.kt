/*
 * Shows a swipeable preview of the videos in one folder. init selects the folder from the
 * "pathName" extra through VideoSP, reads the folder's list, and gives it to a
 * MyPagerVideoAdapter. The pager opens at the "position" extra. The presenter comes from
 * initPresenter and the layout from getLayoutId.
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
import com.bramerel.vaulty.ui.adapter.MyPagerVideoAdapter
import com.bramerel.vaulty.util.Utils
import com.bramerel.vaulty.util.VideoSP
import com.bramerel.vaulty.view.PVaultyAbstractView

class MediaVideoPreviewActivity : PvaultyBaseMVPActivity<PvaultyPreviewPresenter, PVaultyAbstractView.PreViewVideo>(), PVaultyAbstractView.PreViewVideo  {
    /**
     * These views are looked up on first access in init, so the layout must already be inflated by
     * then.
     */
    private val media_preview_status by lazy { findViewById<View>(R.id.media_preview_status) }
    private val media_preview_back by lazy { findViewById<ImageView>(R.id.media_preview_back) }
    private val media_preview_pager by lazy { findViewById<ViewPager>(R.id.media_preview_pager) }


    override fun init(savedInstanceState: Bundle?) {
        val window = getWindow()
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        val linearParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        linearParams.height = Utils.getStatusBarHeight(this@MediaVideoPreviewActivity)
        media_preview_status.setLayoutParams(linearParams)
        media_preview_back.setOnClickListener {
            finish()
        }
        // The folder is set on VideoSP before videoContList is read, because that call takes no
        // folder argument. A missing "pathName" extra throws through the !!.
        VideoSP.folderName(intent.getStringExtra("pathName")!!)
        val fileList = VideoSP.videoContList()
        // Without a "position" extra the pager starts on the first page.
        val positionStart = intent.getIntExtra("position", 0)
        val previewAdapter = MyPagerVideoAdapter(this, fileList)
        media_preview_pager.adapter = previewAdapter
        media_preview_pager.setCurrentItem(positionStart)
        PVaultyApp.instance!!.addActivity(this)
    }

    override fun initPresenter() {
        presenter = PvaultyPreviewPresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_media_preview
    }

}
