/*
 * Keeps the gesture passwords, a fake-mode flag, a selected logo position and a member number in
 * the "pvaulty" preferences file through SPUtils. Login state is derived from the stored passwords
 * instead of being kept as its own value.
 */
package com.bramerel.vaulty.util

import android.text.TextUtils
import com.blankj.utilcode.util.SPUtils

object CommonInfo {

    /**
     * Lazy, so the preferences file is opened on first access rather than when the object loads.
     */
    private val spUtil by lazy { SPUtils.getInstance("pvaulty") }

    fun saveFakeFlag(flag : Boolean) {
        spUtil.put("fakeFlag",flag)
    }

    fun getFakeFlag() = spUtil.getBoolean("fakeFlag",false)

    fun saveLogoSelectPosition(position : Int) {
        spUtil.put("logoSelectPosition",position)
    }

    fun getLogoSelectPosition() = spUtil.getInt("logoSelectPosition", 0)

    fun getGesturePass() = spUtil.getString("gpass", "")

    fun saveGesturePass(pass : String?) = spUtil.put("gpass", pass)

    fun getFakeGesturePass() = spUtil.getString("gFakePass", "")

    fun saveFakeGesturePass(pass : String?) = spUtil.put("gFakePass", pass)

    fun getMemberNo() : String = spUtil.getString("memberNo", "")

    fun saveMemberNo(memberNo : String?) = spUtil.put("memberNo", memberNo)

    /**
     * True when either the real or the fake gesture password is non-empty; only both being empty
     * counts as not logged in.
     */
    fun isLogined() : Boolean {
        return !TextUtils.isEmpty(getGesturePass()) || !TextUtils.isEmpty(getFakeGesturePass())
    }

}
