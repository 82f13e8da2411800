/*
 * Callback that passes a single checked or unchecked state to its receiver.
 */
package com.bramerel.vaulty.photo_video_library.listener;

public interface OnCheckedListener {

	void onCheck(boolean isChecked);

}
