/*
 * Stores the photo vault as one JSON array of MediaBean under "photoContList" in the "photo"
 * SPUtils store, next to an unlock counter. storedList parses the whole array on each call. Every
 * change edits that copy and writes the entire array back. The public folderName and folderOName
 * fields are shared state: photoContList, clearPhotoContList and isObtainPhoto filter by
 * folderName, and when folderOName is also set they first move that folder's entries into
 * folderName, so set both before calling them.
 */
package com.bramerel.vaulty.util

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bramerel.vaulty.bean.MediaBean

object PhotoSP {
    private val spUtilInstance: SPUtils by lazy { SPUtils.getInstance("photo") }

    private fun getSpUtil(): SPUtils {
        return spUtilInstance
    }

    fun storedList(): ArrayList<MediaBean> =
        Gson().fromJson(getSpUtil().getString("photoContList", "[]"), object : TypeToken<ArrayList<MediaBean>>() {}.type)

    fun photoContList(): ArrayList<MediaBean> {
        val array = ArrayList<MediaBean>()
        val list = storedList()
        // An empty folderName returns every stored entry unfiltered and moves nothing.
        if (folderName().isEmpty()) return list
        list.forEach { mediaBean ->
            if (folderOName.isNotEmpty() && mediaBean.mediaDirectoryName == folderOName) {
                // Keeps what follows the last "/", e.g. "/a/old/img1.jpg" gives "img1.jpg"; with no
                // "/" the whole path stays.
                val fileName = mediaBean.mediaPath.substring(mediaBean.mediaPath.lastIndexOf("/") + 1, mediaBean.mediaPath.length)
                mediaBean.mediaPath = Utils.getApp().filesDir.absolutePath + "/com.bramerel.vaulty/image/${folderName()}/$fileName"
                mediaBean.mediaDirectoryName = folderName()
                // mediaBean is an element of list changed in place, so the write below saves its
                // new path and folder, once per moved entry.
                if (!list.contains(mediaBean)) {
                    list.add(mediaBean)
                } else {
                    list[list.indexOf(mediaBean)] = mediaBean
                }
                getSpUtil().put("photoContList", PVGsonUtil.gson.toJson(list))
                array.add(mediaBean)
            } else {
                // Entries that were not moved and are not already in folderName are left out.
                if (mediaBean.mediaDirectoryName == folderName()) {
                    array.add(mediaBean)
                }
            }

        }
        return array
    }

    /**
     * Adds to, or replaces in, every stored entry, whatever folderName is set.
     */
    fun addPhotoContList(bean: MediaBean) {
        storedList().apply {
            if (!this.contains(bean)) {
                this.add(bean)
            } else {
                this[this.indexOf(bean)] = bean
            }
            getSpUtil().put("photoContList", PVGsonUtil.gson.toJson(this))
        }
    }

    fun clearPhotoContList() {
        // Saving the cleared filtered view writes an empty array, so every stored entry is
        // dropped, not just folderName's.
        photoContList().apply {
            this.clear()
            getSpUtil().put("photoContList", PVGsonUtil.gson.toJson(this))
        }
    }

    fun setUnLockRemainNum(int: Int) {
        getSpUtil().put("unLockRemainNum", int)
    }

    fun currentUnLockRemainNum(): Int {
        // Falls back to 5 when no count has been saved.
        return getSpUtil().getInt("unLockRemainNum", 5)
    }

    var folderName: String = ""

    fun folderName() = folderName
    fun folderName(folderName: String) {
        this.folderName = folderName
    }

    var folderOName: String = ""

    fun folderOName(folderOName: String) {
        this.folderOName = folderOName
    }

    fun removeItem(vaultItem: MediaBean) {
        // Matches by MediaBean's equals over the full list, and rewrites the array even when
        // nothing matched.
        storedList().apply {
            if (this.contains(vaultItem)) {
                this.remove(vaultItem)
            }
            getSpUtil().put("photoContList", PVGsonUtil.gson.toJson(this))
        }
    }

    fun isObtainPhoto(vaultItem: MediaBean): MediaBean? {
        var foundItem: MediaBean? = null
        // Searches only folderName's view, and may move entries as photoContList does. It returns
        // the first entry with the same mediaId, or null.
        photoContList().apply {
            for (i in this.indices) {
                if (this[i].mediaId == vaultItem.mediaId) {
                    foundItem = this[i]
                    break
                }
            }
            return foundItem
        }
    }

}
