/*
 * Builds each page on demand as a full-size ImageView that Glide loads from the item's mediaPath,
 * scaled to fit inside the page without cropping. The view itself is the page key, so
 * isViewFromObject compares identity and destroyItem removes that same view.
 */
package com.bramerel.vaulty.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.bramerel.vaulty.bean.MediaBean
import com.bumptech.glide.Glide

/**
 * One page per photo, each showing the whole image.
 */
class MyPagerAdapter(private val context: Context, private val dataList: ArrayList<MediaBean>) : PagerAdapter() {

    /**
     * The page count follows dataList, which the caller owns; the pager only notices changes after
     * notifyDataSetChanged.
     */
    override fun getCount(): Int = dataList.size

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        Glide.with(context).load(dataList[position].mediaPath).into(imageView)
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
