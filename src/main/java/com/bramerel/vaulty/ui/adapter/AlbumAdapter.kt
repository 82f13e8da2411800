/*
 * Binds a list of MediaBean items to rows that show each item's image with a checkbox laid over
 * it. setData keeps the caller's list and rebinds every row, and getData returns that same list
 * object, so edits made through it show up on later binds. The checkbox's visibility comes from
 * the show flag and its checked state from each item's isSelect, and both are read only while
 * binding. Taps on an image go to the registered listener along with the row view and the bound
 * position.
 */
package com.bramerel.vaulty.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bramerel.vaulty.R
import com.bramerel.vaulty.bean.MediaBean
import com.bramerel.vaulty.util.Utils
import com.bramerel.vaulty.util.VaultyImageDisplay

import java.util.ArrayList

class AlbumAdapter(private var context: Context) : RecyclerView.Adapter<AlbumAdapter.ViewHolder?>() {
    private var mView: View? = null
    /**
     * Held by reference, not copied, and replaced wholesale by setData.
     */
    private var itemList: ArrayList<MediaBean> = ArrayList()

    fun check(): Boolean {
        return show
    }

    fun getData(): ArrayList<MediaBean> {
        return itemList
    }

    fun isSelectAll(): Boolean {
        return selectAll
    }

    fun selectAll(selectAll: Boolean) {
        this.selectAll = selectAll
    }

    fun setData(list: ArrayList<MediaBean>) {
        this.itemList = list
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    private var show = false
    /**
     * Only stores the flag, so the change appears on screen only once rows are bound again.
     */
    fun showCheck(show: Boolean) {
        this.show = show
    }

    override fun onBindViewHolder(vh: ViewHolder, i: Int) {
        val data = itemList[i]
        VaultyImageDisplay.display(vh.albumImage, data.mediaPath, Utils.dip2px(context, 1f))
        // GONE rather than INVISIBLE, so a hidden checkbox takes no layout space.
        vh.albumCheck.visibility = if (show) View.VISIBLE else View.GONE
        vh.albumCheck.isChecked = data.isSelect
        // Moves the checkbox to the top of its parent's drawing order so the image does not cover
        // it.
        vh.albumCheck.bringToFront()
        // A listener registered after a row was bound reaches that row only when the row is bound
        // again.
        if (mIOnItemClickListener != null) {
            vh.albumImage.setOnClickListener(object: View.OnClickListener{
                override fun onClick(view: View?) {
                    mIOnItemClickListener!!.onItemClickListener(
                        vh.itemView,
                        i
                    )
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mView = LayoutInflater.from(context).inflate(R.layout.item_album, null)
        return ViewHolder(mView!!)
    }

    private var mIOnItemClickListener: IOnItemClickListener? = null
    fun setOnItemClickListener(listener: IOnItemClickListener) {
        mIOnItemClickListener = listener
    }
    private var selectAll = false

    class ViewHolder(iv: View) : RecyclerView.ViewHolder(iv) {
        var albumImage: ImageView = iv.findViewById(R.id.album_image)
        var albumCheck: CheckBox = iv.findViewById(R.id.album_check)
    }

    interface IOnItemClickListener {
        fun onItemClickListener(view: View, position: Int)
    }

}
