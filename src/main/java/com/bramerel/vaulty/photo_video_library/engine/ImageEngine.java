package com.bramerel.vaulty.photo_video_library.engine;

import android.widget.ImageView;

/**
 * Loads a thumbnail of a media file into the picker's grid.
 */
public interface ImageEngine {

	void loadThumbnail(ImageView imageView, String path);

}
