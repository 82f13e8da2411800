/*
 * Callback with no arguments, used to report a click from a fragment.
 */
package com.bramerel.vaulty.photo_video_library.listener;

public interface OnFragmentInteractionListener {

	void onClick();

}
