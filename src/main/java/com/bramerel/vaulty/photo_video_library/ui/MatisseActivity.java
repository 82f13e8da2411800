/*
 * Builds a three-column grid from a MediaStore query of file paths and keeps the picked paths in
 * mSelected, in the order they were picked. Taps go through toggle, which updates the selection,
 * reports it to the spec's listener and redraws that cell. The apply button and the limit hand
 * control to the subclass hooks, and importEvent sends mSelected back under Matisse's result key.
 * The spec must be read before the query runs, because the query picks its table from it.
 */
package com.bramerel.vaulty.photo_video_library.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vaulty.R;
import com.bramerel.vaulty.base.PvaultyBaseActivity;
import com.bramerel.vaulty.photo_video_library.Matisse;
import com.bramerel.vaulty.photo_video_library.internal.entity.SelectionSpec;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker: lists the device's images, or its videos, newest first. Tapping one selects or
 * deselects it, up to SelectionSpec's maxSelectable; apply hands on a non-empty selection.
 * Subclasses act on onSelectNumEvent (apply) and onOverNumEvent (a pick past the limit) and
 * finish with importEvent.
 */
public class MatisseActivity extends PvaultyBaseActivity {

	public final ArrayList<String> mPaths = new ArrayList<>();
	public final ArrayList<String> mSelected = new ArrayList<>();
	public SelectionSpec mSpec;
	public MediaGridAdapter mAdapter;

	@Override
	public void initPresenter() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_matisse;
	}

	@Override
	public void init(Bundle savedInstanceState) {
	}

	/** Set up after init, so the picker's own apply listener is the one that stays. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mSpec has to be assigned before loadMedia, which reads it to choose between the video
		// and image tables.
		mSpec = SelectionSpec.getInstance();
		loadMedia();
		RecyclerView grid = findViewById(R.id.matisse_recyclerView);
		grid.setLayoutManager(new GridLayoutManager(this, 3));
		mAdapter = new MediaGridAdapter();
		grid.setAdapter(mAdapter);
		findViewById(R.id.button_apply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mSelected.isEmpty()) {
					onSelectNumEvent();
				}
			}
		});
	}

	private void loadMedia() {
		// Videos are listed only when the spec holds VIDEO without IMAGE; a set holding both kinds
		// lists images.
		Uri uri = mSpec.onlyShowVideos() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// Only the DATA column, the file path, is requested, so column 0 below is that path; rows
		// come newest first by DATE_ADDED.
		Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null,
				MediaStore.MediaColumns.DATE_ADDED + " DESC");
		// A null cursor leaves mPaths empty, and the grid shows nothing.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				mPaths.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
	}

	/** Selects or deselects path; a pick past the limit is refused through onOverNumEvent. */
	public void toggle(String path) {
		// remove returns true when the path was already selected, so a second tap deselects it;
		// only a new pick is checked against the limit. With maxSelectable 3 and three paths
		// selected, a fourth tap calls onOverNumEvent and changes nothing; if maxSelectable was
		// never set it stays 0 and every new pick is refused.
		if (!mSelected.remove(path)) {
			if (mSelected.size() >= mSpec.maxSelectable) {
				onOverNumEvent();
				return;
			}
			mSelected.add(path);
		}
		// On each change the listener gets the whole current selection, both as file Uris and as a
		// separate copy of the path list.
		if (mSpec.onSelectedListener != null) {
			List<Uri> uris = new ArrayList<>();
			for (String selected : mSelected) {
				uris.add(Uri.fromFile(new File(selected)));
			}
			mSpec.onSelectedListener.onSelected(uris, new ArrayList<>(mSelected));
		}
		mAdapter.notifyItemChanged(mPaths.indexOf(path));
	}

	public void onSelectNumEvent() {
	}

	public void onOverNumEvent() {
	}

	/** Returns the selected paths to the caller and closes the picker. */
	public void importEvent() {
		Intent data = new Intent();
		// A copy of the list is sent, so changes to mSelected after this point do not alter the
		// result; Matisse.obtainPathResult reads it under the same key.
		data.putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(mSelected));
		setResult(RESULT_OK, data);
		finish();
	}

	public class MediaGridAdapter extends RecyclerView.Adapter<MediaGridAdapter.ViewHolder> {

		@NonNull
		@Override
		public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
			// The click listener is set on every bind so that it captures this position's path,
			// because holders are reused for other rows.
			final String path = mPaths.get(position);
			mSpec.imageEngine.loadThumbnail(holder.image, path);
			holder.check.setChecked(mSelected.contains(path));
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(path);
				}
			});
		}

		@Override
		public int getItemCount() {
			return mPaths.size();
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			final ImageView image;
			final CheckBox check;

			ViewHolder(View itemView) {
				super(itemView);
				image = itemView.findViewById(R.id.album_image);
				check = itemView.findViewById(R.id.album_check);
			}
		}
	}

}
