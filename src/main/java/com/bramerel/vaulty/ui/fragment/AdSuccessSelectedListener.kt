package com.bramerel.vaulty.ui.fragment

import android.net.Uri

import com.bramerel.vaulty.photo_video_library.listener.OnSelectedListener

/**
 * Intentionally empty. Picked paths are handled in onActivityResult through REQUEST_CODE.
 */
object AdSuccessSelectedListener : OnSelectedListener {
    override fun onSelected(uriList: MutableList<Uri>, pathList: MutableList<String>) {

    }


}
