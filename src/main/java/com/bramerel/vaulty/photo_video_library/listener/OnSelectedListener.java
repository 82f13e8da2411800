/*
 * Callback that delivers the chosen items as a list of Uris and a matching list of paths.
 */
package com.bramerel.vaulty.photo_video_library.listener;

import android.net.Uri;

import java.util.List;

public interface OnSelectedListener {

	void onSelected(List<Uri> uriList, List<String> pathList);

}
