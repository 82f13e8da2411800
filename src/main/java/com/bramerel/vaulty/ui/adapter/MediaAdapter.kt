/*
 * Binds MediaBean items to rows that each hold a single image loaded from the item's mediaPath.
 * setDatas keeps the caller's list and rebinds all rows, and getData returns that same list. When
 * a click listener is registered, taps on the image report the row view and position to it.
 */
package com.bramerel.vaulty.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bramerel.vaulty.R
import com.bramerel.vaulty.bean.MediaBean
import com.bramerel.vaulty.util.Utils
import com.bramerel.vaulty.util.VaultyImageDisplay

import java.util.ArrayList

class MediaAdapter : RecyclerView.Adapter<MediaAdapter.ViewHolder?>() {

    private var itemList: ArrayList<MediaBean> = ArrayList()
    /**
     * Public, so callers can assign it directly as well as through setOnItemClickListener.
     */
    var mIOnItemClickListener: IOnItemClickListener? = null

    var mView: View? = null

    fun getData(): ArrayList<MediaBean> {
        return itemList
    }

    fun setDatas(list: ArrayList<MediaBean>) {
        this.itemList = list
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(vh: ViewHolder, i: Int) {
        val data = itemList[i]
        VaultyImageDisplay.display(
            vh.photo_item_cont,
            data.mediaPath,
            Utils.dip2px(vh.photo_item_cont.context, 8f)
        )
        // Rows bound before a listener is registered get the click handler only on their next
        // bind.
        if (mIOnItemClickListener != null) {
            vh.photo_item_cont.setOnClickListener {
                mIOnItemClickListener!!.onItemClickListener(
                    vh.itemView,
                    i
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mView = LayoutInflater.from(parent.context).inflate(R.layout.item_media, null)
        return ViewHolder(mView!!)
    }

    class ViewHolder(iV: View) : RecyclerView.ViewHolder(iV) {
        internal var photo_item_cont: ImageView = iV.findViewById(R.id.photo_item_cont)
    }

    fun setOnItemClickListener(listener: IOnItemClickListener) {
        mIOnItemClickListener = listener
    }

    interface IOnItemClickListener {
        fun onItemClickListener(view: View, position: Int)
    }

}
