/*
 * Holds one shared set of picker options: Matisse.choose and its builder write into the single
 * static instance, and the picker screen reads it back, so an open picker sees whatever values
 * were written last.
 */
package com.bramerel.vaulty.photo_video_library.internal.entity;

import com.bramerel.vaulty.photo_video_library.MimeType;
import com.bramerel.vaulty.photo_video_library.engine.ImageEngine;
import com.bramerel.vaulty.photo_video_library.engine.impl.GlideEngine;
import com.bramerel.vaulty.photo_video_library.listener.OnSelectedListener;

import java.util.Set;

/**
 * The options of the picker being opened, set by Matisse's builder and read by MatisseActivity.
 */
public class SelectionSpec {

	private static final SelectionSpec INSTANCE = new SelectionSpec();

	public Set<MimeType> mimeTypeSet;
	public int maxSelectable;
	public ImageEngine imageEngine = new GlideEngine();
	public OnSelectedListener onSelectedListener;

	public static SelectionSpec getInstance() {
		return INSTANCE;
	}

	/**
	 * True only when the set holds VIDEO and lacks IMAGE; a null set, or one holding both kinds,
	 * counts as images.
	 */
	public boolean onlyShowVideos() {
		return mimeTypeSet != null && mimeTypeSet.contains(MimeType.VIDEO) && !mimeTypeSet.contains(MimeType.IMAGE);
	}

}
