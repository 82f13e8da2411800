package com.bramerel.vaulty.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * Media item entry; two entries for the same file path count as the same item.
 */
public class MediaBean implements Serializable {

    public String mediaId;//文件id
    public int mediaType;//文件类型
    public String mediaDirectoryName;//文件所属文件夹名称
    public String mediaPath;//文件路径
    public String mediaOriginalPath;//文件原始路径
    public boolean isSelect;//是否被选中

    public MediaBean() {
    }

    /**
     * Only mediaPath is compared, so beans with different ids but the same path are equal. This
     * throws NullPointerException if mediaPath is null on this object.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        // Exact class match, so a subclass instance is never equal.
        if (MediaBean.class != obj.getClass()) return false;
        final MediaBean other = (MediaBean) obj;

        if (!this.mediaPath.equals(other.mediaPath)) return false;

        return true;
    }

    /**
     * Built from mediaPath alone, as equals is, so equal beans hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(mediaPath);
    }

    public String getMediaDirectoryName() {
        return mediaDirectoryName;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaOriginalPath() {
        return mediaOriginalPath;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public int getMediaType() {
        return mediaType;
    }

    public boolean isSelect() {
        return isSelect;
    }


    public void setMediaDirectoryName(String mediaDirectoryName) {
        this.mediaDirectoryName = mediaDirectoryName;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaOriginalPath(String mediaOriginalPath) {
        this.mediaOriginalPath = mediaOriginalPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
