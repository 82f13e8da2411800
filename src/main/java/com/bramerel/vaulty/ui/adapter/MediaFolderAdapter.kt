/*
 * Feeds a RecyclerView with media folder beans, showing each folder's name, item count and cover
 * image. Callers pass the list through setDatas and should register the click and "more" listeners
 * first, because listeners are attached only when a row is bound. When GoogleUtil.isSubFlag is
 * false, the row at index 1 hides its folder views and shows a native ad layout instead;
 * GoogleUtil fills that layout. The data getter returns the same list the rows are bound from.
 */
package com.bramerel.vaulty.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.bramerel.vaulty.R
import com.bramerel.vaulty.bean.MediaFolderBean
import com.bramerel.vaulty.util.Utils
import com.bramerel.vaulty.util.VaultyImageDisplay
import com.bramerel.vaulty.util.googlev.GoogleUtil

class MediaFolderAdapter(mActivity: Activity) :
    RecyclerView.Adapter<MediaFolderAdapter.ViewHolder>() {
    private var photoFolderList = ArrayList<MediaFolderBean>()
    var mIOnItemClickListener: IOnItemClickListener? = null
    var mIOnItemLongClickListener: IOnItemLongClickListener? = null
    var mView: View? = null
    var mActivity: Activity
    fun setOnItemClickListener(iOnItemClickListener: IOnItemClickListener) {
        this.mIOnItemClickListener = iOnItemClickListener
    }

     fun setOnItemLongClickListener(iOnItemLongClickListener: IOnItemLongClickListener) {
        this.mIOnItemLongClickListener = iOnItemLongClickListener
    }

    /**
     * Keeps the caller's list itself rather than a copy. notifyDataSetChanged then rebinds every
     * visible row.
     */
    fun setDatas(photoFolders: ArrayList<MediaFolderBean>) {
        this.photoFolderList = photoFolders
        notifyDataSetChanged()
    }


    init {
        this.mActivity = mActivity
    }
    interface IOnItemClickListener {
        fun onItemClickListener(v: View, position: Int)
        fun onItemAdClickListener(v: View, position: Int)
    }

    interface IOnItemLongClickListener {
        fun onItemLongClick(v: View, position: Int)
    }

    /**
     * 创建viewHolder和将layout转化为View
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {

        // Passing a null parent means the RecyclerView's layout params are not applied to the row
        // root. mView holds only the row inflated most recently.
        mView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_media_folder, null)
        return ViewHolder(mView!!)
    }

    /**
     * 绑定数据
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = photoFolderList[position]
        holder.item_folder_name.text = bean.mediaFolderName
        holder.item_folder_num.text = """${bean.mediaFolderNum}"""
        // The lambda captures the bind-time position. If items move without a rebind, the click
        // reports the old index.
        if (mIOnItemClickListener != null) {
            holder.item_folder_layout.setOnClickListener {
                mIOnItemClickListener!!.onItemClickListener(
                    holder.itemView,
                    position
                )
            }
            holder.folder_ad_cont_install.setOnClickListener { }
        }
        if (mIOnItemLongClickListener != null) {
            // The "more" icon reports through the long-click interface on a plain tap, not on a
            // long press.
            holder.item_folder_more.setOnClickListener { mIOnItemLongClickListener!!.onItemLongClick(holder.itemView, position) }
        }
        // The ad takes the place of a folder instead of adding a row. With three folders and no
        // subscription, the folder at index 1 is hidden, so two folders and one ad show.
        if (position == 1 && !GoogleUtil.isSubFlag) {//广告
            holder.item_folder_name.visibility = View.GONE
            holder.item_folder_num.visibility = View.GONE
            holder.folder_ad_layout.visibility = View.VISIBLE
            holder.item_folder_layout.visibility = View.GONE

            // The media and call-to-action views must be registered on the native ad view before
            // loadNativeAd runs, so the loaded ad can fill them.
            holder.folder_ad_google_layout.mediaView = holder.folder_ad_cont_media
            holder.folder_ad_google_layout.callToActionView = holder.folder_ad_cont_install
            GoogleUtil.instance().loadNativeAd(mActivity, holder.folder_ad_google_layout, holder.folder_ad_unity_layout, holder.folder_ad_cont_install, false)
        } else {
            // Every visibility is reset here because recycled holders are reused. A holder that
            // last showed the ad at index 1 can come back for a folder row.
            holder.item_folder_name.visibility = View.VISIBLE
            holder.item_folder_num.visibility = View.VISIBLE
            holder.folder_ad_layout.visibility = View.GONE
            holder.item_folder_layout.visibility = View.VISIBLE
        }
        // The cover loads even on the ad row, where its layout is hidden. The corner radius is 10
        // dp, converted to pixels for the current screen density.
        if (bean.mediaFolderPath.isNotEmpty()) {
            VaultyImageDisplay.display(holder.item_folder_photo, bean.mediaFolderPath, Utils.dip2px(holder.item_folder_photo.context,10f))
        } else {
            // A recycled holder may still show, or be loading, another folder's cover.
            Glide.with(holder.item_folder_photo.context).clear(holder.item_folder_photo)
        }
    }

    /**
     * 设置显示Item条目的数量
     */
    override fun getItemCount(): Int {
        // The count equals the list size whether or not the ad is shown, because the ad replaces a
        // row rather than adding one.
        return photoFolderList.size
    }

    /**
     * Each view is looked up once when the holder is created. The ad views and folder views share
     * one row layout, and binding toggles between them.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //广告
        internal var folder_ad_layout: ConstraintLayout = itemView.findViewById(R.id.folder_ad_layout)
        internal var folder_ad_google_layout: UnifiedNativeAdView = itemView.findViewById(R.id.folder_ad_google_layout)
        internal var folder_ad_cont_media: MediaView = itemView.findViewById(R.id.matisse_ad_cont_media)
        internal var folder_ad_unity_layout: FrameLayout = itemView.findViewById(R.id.matisse_ad_unity_layout)
        internal var folder_ad_cont_install: Button = itemView.findViewById(R.id.matisse_ad_cont_install)

        internal var item_folder_layout: LinearLayout = itemView.findViewById(R.id.item_folder_layout)
        internal var item_folder_photo: ImageView = itemView.findViewById(R.id.item_folder_photo)
        internal var item_folder_name: TextView = itemView.findViewById(R.id.item_folder_name)
        internal var item_folder_more: ImageView = itemView.findViewById(R.id.item_folder_more)
        internal var item_folder_num: TextView = itemView.findViewById(R.id.item_folder_num)

    }

    /**
     * 获取绑定数据源
     */
    val data: ArrayList<MediaFolderBean>
        get() = photoFolderList

}
