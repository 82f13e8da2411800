/*
 * Keeps a list of MediaFolderBean as a JSON array in the "photoFolder" preferences file. Adding a
 * folder first asks PhotoSP for the folder's photo count and stores it on the bean. Lookups match
 * by folder id, while add and replace use bean equality.
 */
package com.bramerel.vaulty.util

import android.util.Log
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bramerel.vaulty.bean.MediaFolderBean

object PhotoFolderSP {

    private val spUtil by lazy { SPUtils.getInstance("photoFolder") }

    fun addPhotoFolderList(photoFolder: MediaFolderBean) {
        val photoFolderList = photoFolderList()
        // These two PhotoSP calls come before photoContList(); folderOName is set back to "" right
        // after the count is read.
        PhotoSP.folderName(photoFolder.getMediaFolderName())
        PhotoSP.folderOName(photoFolder.getMediaFolderOName())
        val sizePhoto = PhotoSP.photoContList().size
        PhotoSP.folderOName("")
        photoFolder.setMediaFolderNum(sizePhoto)
        Log.i("DDDDD","DDD:sizePhoto:$sizePhoto")
        Log.i("DDDDD","DDD:photoFolder:${Gson().toJson(photoFolder)}")
        // A folder with no photos has its path cleared before it is saved.
        if(sizePhoto == 0) {
            photoFolder.setMediaFolderPath("")
        }
        // An equal folder already in the list is replaced in place, which keeps the list order.
        if(!photoFolderList.contains(photoFolder)) {
            photoFolderList.add(photoFolder)
        } else {
            photoFolderList.set(photoFolderList.indexOf(photoFolder),photoFolder)
        }
        Log.i("DDDDD","DDD:photoFolders:${Gson().toJson(photoFolderList)}")
        spUtil.put("photoFolderList", PVGsonUtil.gson.toJson(photoFolderList))
    }

    /**
     * Matches by folder id and returns the stored entry, or null when none matches.
     */
    fun isObtainPhotoF(photoFolder: MediaFolderBean) : MediaFolderBean? {
        for (item in photoFolderList()) {
            if(item.getMediaFolderId().equals(photoFolder.getMediaFolderId())) {
                return item
            }
        }
        return null
    }

    fun photoFolderList() : ArrayList<MediaFolderBean> {
        val type = object : TypeToken<ArrayList<MediaFolderBean>>() {}.type
        // A missing key falls back to "[]", which gives an empty list.
        return Gson().fromJson<ArrayList<MediaFolderBean>>(spUtil.getString("photoFolderList", "[]"), type)
    }

    fun clearPhotoFolderList() {
        val photoFolderList = photoFolderList()
        photoFolderList.clear()
        spUtil.put("photoFolderList", PVGsonUtil.gson.toJson(photoFolderList))
    }

}
