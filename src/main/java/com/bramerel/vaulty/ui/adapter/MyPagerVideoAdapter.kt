/*
 * Creates one VideoView per page, set to the item's path, and keeps at most one of them playing.
 * The pager reports the current page through setPrimaryItem, which pauses the previous view and
 * starts the new one. destroyItem stops a page's playback and drops the reference if that page was
 * the one playing.
 */
package com.bramerel.vaulty.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView

import androidx.viewpager.widget.PagerAdapter

import com.bramerel.vaulty.bean.MediaBean

/**
 * One page per video; the page in view plays its video, and leaving it pauses it.
 */
class MyPagerVideoAdapter(private val context: Context, private val fileList: ArrayList<MediaBean>) : PagerAdapter() {
    private var playing: VideoView? = null

    override fun getCount(): Int = fileList.size

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val videoView = VideoView(context)
        videoView.setVideoPath(fileList[position].mediaPath)
        container.addView(videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return videoView
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        super.setPrimaryItem(container, position, item)
        // The pager calls this again for a page that is already current, so an unchanged page
        // returns early instead of restarting.
        if (playing === item) return
        playing?.pause()
        playing = item as VideoView
        playing?.start()
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        if (playing === item) playing = null
        (item as VideoView).stopPlayback()
        container.removeView(item)
    }
}
