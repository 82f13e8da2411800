package com.bramerel.vaulty.photo_video_library.engine.impl;

import android.widget.ImageView;

import com.bramerel.vaulty.photo_video_library.engine.ImageEngine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Thumbnails through Glide, which also takes a frame of a video file.
 */
public class GlideEngine implements ImageEngine {

	@Override
	public void loadThumbnail(ImageView imageView, String path) {
		Glide.with(imageView.getContext()).load(path).apply(new RequestOptions().centerCrop()).into(imageView);
	}

}
