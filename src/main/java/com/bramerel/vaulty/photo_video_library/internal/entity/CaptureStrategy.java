package com.bramerel.vaulty.photo_video_library.internal.entity;

/**
 * Where a photo taken from the picker would be stored: public or not, the file provider's
 * authority and the directory.
 */
public class CaptureStrategy {

	public final boolean isPublic;
	public final String authority;
	public final String directory;

	public CaptureStrategy(boolean isPublic, String authority, String directory) {
		this.isPublic = isPublic;
		this.authority = authority;
		this.directory = directory;
	}

}
