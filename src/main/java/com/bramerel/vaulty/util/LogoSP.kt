/*
 * Keeps a list of LogoBean as one JSON array under "logoContList" in the "logo" preferences file.
 * Every change reads the whole list, edits it in memory and writes the whole list back.
 */
package com.bramerel.vaulty.util

import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bramerel.vaulty.bean.LogoBean

object LogoSP {

    private val spUtil by lazy { SPUtils.getInstance("logo") }

    fun addLogoContList(logoBean: LogoBean) {
        val logoContList = logoContList()
        // contains and indexOf use LogoBean equality. An equal entry that is already present is
        // replaced in place, so list order is kept.
        if(!logoContList.contains(logoBean)) {
            logoContList.add(logoBean)
        } else {
            logoContList.set(logoContList.indexOf(logoBean),logoBean)
        }
        spUtil.put("logoContList", PVGsonUtil.gson.toJson(logoContList))
    }

    /**
     * Matches by logo id rather than equality and returns the stored entry, or null when no id
     * matches.
     */
    fun isObtainLogo(logoBean: LogoBean) : LogoBean? {
        for (item in logoContList()) {
            if(item.getLogoId().equals(logoBean.getLogoId())) {
                return item
            }
        }
        return null
    }

    fun logoContList() : ArrayList<LogoBean> {
        val type = object : TypeToken<ArrayList<LogoBean>>() {}.type
        // A missing key falls back to "[]", which gives an empty list.
        return Gson().fromJson<ArrayList<LogoBean>>(
            spUtil.getString(
                "logoContList",
                "[]"
            ), type)
    }

    fun removeItem(logoBean: LogoBean) {
        val logoContList = logoContList()
        if(logoContList.contains(logoBean)) {
            logoContList.remove(logoBean)
        }
        spUtil.put("logoContList", PVGsonUtil.gson.toJson(logoContList))
    }

    /**
     * Writes an empty JSON array rather than removing the key.
     */
    fun clearLogoContList() {
        val logoContList = logoContList()
        logoContList.clear()
        spUtil.put("logoContList", PVGsonUtil.gson.toJson(logoContList))
    }

}
