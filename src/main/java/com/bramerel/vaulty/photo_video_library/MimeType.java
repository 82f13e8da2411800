package com.bramerel.vaulty.photo_video_library;

import java.util.EnumSet;
import java.util.Set;

/**
 * The kinds of media the picker can list.
 */
public enum MimeType {
	IMAGE,
	VIDEO;

	public static Set<MimeType> ofImage() {
		return EnumSet.of(IMAGE);
	}

	public static Set<MimeType> ofVideo() {
		return EnumSet.of(VIDEO);
	}
}
