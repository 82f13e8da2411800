package com.bramerel.vaulty.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * 文件夹实体类
 */

public class MediaFolderBean implements Serializable {

    public String mediaFolderId;//文件夹id
    public int mediaFolderType;//文件夹类型
    public String mediaFolderName;//文件夹名称
    public String mediaFolderOName;//文件夹原名
    public int mediaFolderNum;//文件夹中文件数量
    public String mediaFolderPath;//文件夹路径

    public MediaFolderBean() {
    }

    /**
     * Only mediaFolderId is compared; name, count and path are ignored. This throws
     * NullPointerException if mediaFolderId is null on this object.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (MediaFolderBean.class != obj.getClass()) return false;
        final MediaFolderBean other = (MediaFolderBean) obj;

        if (!this.mediaFolderId.equals(other.mediaFolderId)) return false;

        return true;
    }

    /**
     * Built from mediaFolderId alone, as equals is, so equal beans hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(mediaFolderId);
    }

    public String getMediaFolderId() {
        return mediaFolderId;
    }

    public String getMediaFolderName() {
        return mediaFolderName;
    }

    public int getMediaFolderNum() {
        return mediaFolderNum;
    }

    /**
     * Never returns null. A null field is replaced with "" and stored, so the object changes on
     * read.
     */
    public String getMediaFolderOName() {
        if (mediaFolderOName == null) mediaFolderOName = "";
        return mediaFolderOName;
    }

    /**
     * Never returns null, but unlike getMediaFolderOName the field itself stays null.
     */
    public String getMediaFolderPath() {
        if (mediaFolderPath == null) return "";
        return mediaFolderPath;
    }

    public int getMediaFolderType() {
        return mediaFolderType;
    }


    public void setMediaFolderId(String mediaFolderId) {
        this.mediaFolderId = mediaFolderId;
    }

    public void setMediaFolderName(String mediaFolderName) {
        this.mediaFolderName = mediaFolderName;
    }

    public void setMediaFolderNum(int mediaFolderNum) {
        this.mediaFolderNum = mediaFolderNum;
    }

    public void setMediaFolderOName(String mediaFolderOName) {
        this.mediaFolderOName = mediaFolderOName;
    }

    public void setMediaFolderPath(String mediaFolderPath) {
        this.mediaFolderPath = mediaFolderPath;
    }

    public void setMediaFolderType(int mediaFolderType) {
        this.mediaFolderType = mediaFolderType;
    }
}
