/*
 * Stores the video vault as one JSON array of MediaBean under "videoContList" in the "video"
 * SPUtils store, plus an unlock counter kept apart from the photo one. storedList re-parses the
 * array on each call, and writes always save the entire array. folderName and folderOName are
 * shared state set by callers such as VideoFolderSP: videoContList, clearVideoContList and
 * isObtainVideo read only folderName's entries. When folderOName is set, these calls first move
 * that folder's entries under folderName.
 */
package com.bramerel.vaulty.util

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bramerel.vaulty.bean.MediaBean

object VideoSP {
    private val spUtilInstance: SPUtils by lazy { SPUtils.getInstance("video") }

    private fun getSpUtil(): SPUtils {
        return spUtilInstance
    }

    fun storedList(): ArrayList<MediaBean> =
        Gson().fromJson(getSpUtil().getString("videoContList", "[]"), object : TypeToken<ArrayList<MediaBean>>() {}.type)

    fun videoContList(): ArrayList<MediaBean> {
        val array = ArrayList<MediaBean>()
        val list = storedList()
        // An empty folderName returns all stored entries and moves nothing.
        if (folderName().isEmpty()) return list
        list.forEach { mediaBean ->
            if (folderOName.isNotEmpty() && mediaBean.mediaDirectoryName == folderOName) {
                // Keeps what follows the last "/", e.g. "/a/old/clip1.mp4" gives "clip1.mp4".
                val fileName = mediaBean.mediaPath.substring(mediaBean.mediaPath.lastIndexOf("/") + 1, mediaBean.mediaPath.length)
                // New location is filesDir/com.bramerel.vaulty/video/<folderName>/<fileName>.
                mediaBean.mediaPath = Utils.getApp().filesDir.absolutePath + "/com.bramerel.vaulty/video/${folderName()}/$fileName"
                mediaBean.mediaDirectoryName = folderName()
                // mediaBean is already in list and was changed in place, so the save below stores
                // its new path; it runs once per moved entry.
                if (!list.contains(mediaBean)) {
                    list.add(mediaBean)
                } else {
                    list[list.indexOf(mediaBean)] = mediaBean
                }
                getSpUtil().put("videoContList", PVGsonUtil.gson.toJson(list))
                array.add(mediaBean)
            } else {
                // Entries in neither folder are skipped, so the result can be smaller than the
                // stored array.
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
    fun addVideoContList(bean: MediaBean) {
        storedList().apply {
            if (!this.contains(bean)) {
                this.add(bean)
            } else {
                this[this.indexOf(bean)] = bean
            }
            getSpUtil().put("videoContList", PVGsonUtil.gson.toJson(this))
        }
    }

    fun clearVideoContList() {
        // Saving the cleared view writes "[]", dropping every stored video, not only folderName's.
        videoContList().apply {
            this.clear()
            getSpUtil().put("videoContList", PVGsonUtil.gson.toJson(this))
        }
    }

    fun setUnLockRemainNum(int: Int) {
        getSpUtil().put("unLockRemainNum", int)
    }

    fun currentUnLockRemainNum(): Int {
        // Returns 5 until a count is saved.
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
        // Works on the full stored array by MediaBean's equals and saves even when nothing was
        // removed.
        storedList().apply {
            if (this.contains(vaultItem)) {
                this.remove(vaultItem)
            }
            getSpUtil().put("videoContList", PVGsonUtil.gson.toJson(this))
        }
    }

    fun isObtainVideo(vaultItem: MediaBean): MediaBean? {
        var foundItem: MediaBean? = null
        // Searches only folderName's view and can move entries as videoContList does. It returns
        // the first match on mediaId, or null.
        videoContList().apply {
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
