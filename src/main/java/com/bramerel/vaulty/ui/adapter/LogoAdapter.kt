/*
 * Binds LogoBean items to rows that show a logo image loaded from the app's raw resources, plus
 * two tag icons. setData keeps the caller's list and rebinds all rows, and getData returns that
 * same list. On each bind, the item's isSelect and GoogleUtil.isSubFlag decide which tag icon is
 * visible. Taps on the logo go to the registered listener with the row view and position.
 */
package com.bramerel.vaulty.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bramerel.vaulty.R
import com.bramerel.vaulty.bean.LogoBean
import com.bramerel.vaulty.util.Utils
import com.bramerel.vaulty.util.VaultyImageDisplay
import com.bramerel.vaulty.util.googlev.GoogleUtil

import java.util.ArrayList

class LogoAdapter(private val context: Context) : RecyclerView.Adapter<LogoAdapter.ViewHolder?>() {
    private var mIOnItemClickListener: IOnItemClickListener? = null
    private var itemList: ArrayList<LogoBean> = ArrayList()
    private var mView: View? = null

    fun getData(): ArrayList<LogoBean> {
        return itemList
    }

    fun setData(list: ArrayList<LogoBean>) {
        this.itemList = list
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(vh: ViewHolder, i: Int) {
        val data = itemList[i]
        // logoName must match a resource name under res/raw of the com.bramerel.vaulty package, or
        // the image cannot load.
        VaultyImageDisplay.display(vh.logo_image,
            "android.resource://com.bramerel.vaulty/raw/${data.logoName}",
            Utils.dip2px(context, 5f)
        )
        // For an unselected item the first tag is hidden, and the second shows only while
        // GoogleUtil.isSubFlag is false. For example, isSelect=false with isSubFlag=true hides
        // both icons.
        if (!data.isSelect) {
            vh.logo_tag.visibility = View.GONE
            vh.logo_tag_member.visibility = if (GoogleUtil.isSubFlag) View.GONE else View.VISIBLE
        } else {
            // For a selected item the first tag shows and the second is hidden, whatever isSubFlag
            // holds.
            vh.logo_tag.visibility = View.VISIBLE
            vh.logo_tag_member.visibility = View.GONE
        }
        // Each bind sets a new click listener on the logo, replacing the one left by any earlier
        // binding of this recycled row.
        if (mIOnItemClickListener != null) {
            vh.logo_image.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mIOnItemClickListener!!.onItemClickListener(
                        vh.itemView,
                        i
                    )
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mView = LayoutInflater.from(context).inflate(R.layout.item_logo, null)
        return ViewHolder(mView!!)
    }

    class ViewHolder(iV: View) : RecyclerView.ViewHolder(iV) {
        var logo_image: ImageView = iV.findViewById(R.id.logo_image)
        var logo_tag: ImageView = iV.findViewById(R.id.logo_tag)
        var logo_tag_member: ImageView = iV.findViewById(R.id.logo_tag_member)
    }

    fun setOnItemClickListener(listener: IOnItemClickListener) {
        mIOnItemClickListener = listener
    }

    interface IOnItemClickListener {
        fun onItemClickListener(view: View, position: Int)
    }

}
