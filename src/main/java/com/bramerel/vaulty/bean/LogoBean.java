package com.bramerel.vaulty.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * 图标实体类
 */

public class LogoBean implements Serializable {

    public String logoId;//图标id
    public String logoName;//图标名称
    public int logoType;//图标类型
    public boolean isSelect;//是否被选中

    public LogoBean() {
    }

    /**
     * Equality depends only on logoId; name, type and selection are ignored. This throws
     * NullPointerException if logoId is null on this object.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        // Exact class match, so a subclass instance is never equal.
        if (LogoBean.class != obj.getClass()) return false;
        final LogoBean other = (LogoBean) obj;

        if (!this.logoId.equals(other.logoId)) return false;

        return true;
    }

    /**
     * Built from logoId alone, as equals is, so equal beans hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(logoId);
    }

    public String getLogoId() {
        return logoId;
    }

    public String getLogoName() {
        return logoName;
    }

    public int getLogoType() {
        return logoType;
    }

    public boolean isSelect() {
        return isSelect;
    }


    public void setLogoId(String logoId) {
        this.logoId = logoId;
    }

    public void setLogoName(String logoName) {
        this.logoName = logoName;
    }

    public void setLogoType(int logoType) {
        this.logoType = logoType;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
