/*
 * Stores video folders as a JSON array of MediaFolderBean under "videoFolderList" in the
 * "videoFolder" SPUtils store, rewriting the whole array on each change. addVideoFolderList counts
 * a folder's videos by pointing VideoSP at it, so it changes VideoSP's shared folder state.
 * isObtainVideoF returns the first entry with the same mediaFolderId, or null.
 */
package com.bramerel.vaulty.util

import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bramerel.vaulty.bean.MediaFolderBean

object VideoFolderSP {
    private val spUtilInstance: SPUtils by lazy { SPUtils.getInstance("videoFolder") }

    private fun getSpUtil(): SPUtils {
        return spUtilInstance
    }

    fun videoFolderList(): ArrayList<MediaFolderBean> {
        val type = object : TypeToken<ArrayList<MediaFolderBean>>() {}.type
        return Gson().fromJson<ArrayList<MediaFolderBean>>(getSpUtil().getString("videoFolderList", "[]"), type)
    }

    fun addVideoFolderList(bean: MediaFolderBean) {
        videoFolderList().apply {
            // With folderOName set, videoContList also moves and saves that folder's videos under
            // the new name. folderOName is cleared afterwards, but folderName stays set.
            VideoSP.folderOName(bean.mediaFolderOName)
            VideoSP.folderName(bean.mediaFolderName)
            val size = VideoSP.videoContList().size
            VideoSP.folderOName("")
            // A folder with no videos loses its path; for example, 3 videos give mediaFolderNum 3
            // and keep the path.
            if (size == 0) bean.mediaFolderPath = ""
            bean.mediaFolderNum = size
            if (!this.contains(bean)) {
                this.add(bean)
            } else {
                this[this.indexOf(bean)] = bean
            }
            getSpUtil().put("videoFolderList", PVGsonUtil.gson.toJson(this))
        }
    }

    fun clearVideoFolderList() {
        videoFolderList().apply {
            this.clear()
            getSpUtil().put("videoFolderList", PVGsonUtil.gson.toJson(this))
        }
    }

    fun isObtainVideoF(vaultItem: MediaFolderBean): MediaFolderBean? {
        var foundItem: MediaFolderBean? = null
        videoFolderList().apply {
            for (i in this.indices) {
                if (this[i].mediaFolderId == vaultItem.mediaFolderId) {
                    foundItem = this[i]
                    break
                }
            }

            return foundItem
        }
    }

}
