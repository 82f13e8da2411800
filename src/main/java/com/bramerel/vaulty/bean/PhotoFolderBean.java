package com.bramerel.vaulty.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * 相册和视频的文件夹
 */

public class PhotoFolderBean implements Serializable {

    public String photoFolderId;//文件夹id
    public int photoFolderType;//照片文件夹类型
    public String photoFolderName;//文件夹名称
    public int photoFolderNum;//文件夹中文件数量
    public String photoFolderImgPath;//该文件夹的缩略图路径

    public PhotoFolderBean() {
    }

    /**
     * Only photoFolderId is compared, so folders with a different name, count or thumbnail are
     * still equal. This throws NullPointerException if photoFolderId is null on this object.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (PhotoFolderBean.class != obj.getClass()) return false;
        final PhotoFolderBean other = (PhotoFolderBean) obj;

        if (!this.photoFolderId.equals(other.photoFolderId)) return false;

        return true;
    }

    /**
     * Built from photoFolderId alone, as equals is, so equal beans hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(photoFolderId);
    }

    public String getPhotoFolderId() {
        return photoFolderId;
    }

    /**
     * May return null; no default is applied here.
     */
    public String getPhotoFolderImgPath() {
        return photoFolderImgPath;
    }

    public String getPhotoFolderName() {
        return photoFolderName;
    }

    public int getPhotoFolderNum() {
        return photoFolderNum;
    }

    public int getPhotoFolderType() {
        return photoFolderType;
    }

    public void setPhotoFolderId(String photoFolderId) {
        this.photoFolderId = photoFolderId;
    }

    public void setPhotoFolderImgPath(String photoFolderImgPath) {
        this.photoFolderImgPath = photoFolderImgPath;
    }

    public void setPhotoFolderName(String photoFolderName) {
        this.photoFolderName = photoFolderName;
    }

    public void setPhotoFolderNum(int photoFolderNum) {
        this.photoFolderNum = photoFolderNum;
    }

    public void setPhotoFolderType(int photoFolderType) {
        this.photoFolderType = photoFolderType;
    }
}
