package com.bramerel.vaulty.photo_video_library;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.bramerel.vaulty.photo_video_library.engine.ImageEngine;
import com.bramerel.vaulty.photo_video_library.internal.entity.CaptureStrategy;
import com.bramerel.vaulty.photo_video_library.internal.entity.SelectionSpec;
import com.bramerel.vaulty.photo_video_library.listener.OnSelectedListener;
import com.bramerel.vaulty.ui.activity.MediaSelectActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Opens the media picker from a fragment; the chosen paths come back to its onActivityResult.
 */
public final class Matisse {

	public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

	private final Fragment mFragment;

	private Matisse(Fragment fragment) {
		mFragment = fragment;
	}

	public static Matisse from(Fragment fragment) {
		return new Matisse(fragment);
	}

	/** The paths chosen, or an empty list when the result holds none. */
	public static List<String> obtainPathResult(Intent data) {
		ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
		return paths == null ? new ArrayList<String>() : paths;
	}

	public SelectionCreator choose(Set<MimeType> mimeTypes) {
		SelectionSpec spec = SelectionSpec.getInstance();
		spec.mimeTypeSet = mimeTypes;
		return new SelectionCreator(spec);
	}

	/**
	 * Sets the picker's options; the ones the picker has no use for (counting, capture, original
	 * size) are taken and left aside.
	 */
	public final class SelectionCreator {

		private final SelectionSpec mSpec;

		SelectionCreator(SelectionSpec spec) {
			mSpec = spec;
		}

		public SelectionCreator countable(boolean countable) {
			return this;
		}

		public SelectionCreator capture(boolean enable) {
			return this;
		}

		public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
			return this;
		}

		public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
			return this;
		}

		public SelectionCreator imageEngine(ImageEngine imageEngine) {
			mSpec.imageEngine = imageEngine;
			return this;
		}

		public SelectionCreator maxSelectable(int maxSelectable) {
			mSpec.maxSelectable = maxSelectable;
			return this;
		}

		public SelectionCreator originalEnable(boolean enable) {
			return this;
		}

		public SelectionCreator maxOriginalSize(int size) {
			return this;
		}

		public SelectionCreator setOnSelectedListener(OnSelectedListener listener) {
			mSpec.onSelectedListener = listener;
			return this;
		}

		/** type ("image" or "video") tells the picker screen which quota and offers apply. */
		public void forResult(int requestCode, String type) {
			Intent intent = new Intent(mFragment.getActivity(), MediaSelectActivity.class);
			intent.putExtra("type", type);
			mFragment.startActivityForResult(intent, requestCode);
		}
	}

}
