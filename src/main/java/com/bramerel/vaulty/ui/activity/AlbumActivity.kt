/*
 * Shows one vault folder's items in a three-column grid and rebuilds the list from VideoSP or
 * PhotoSP on each resume. The adapter's check mode decides whether a tap toggles an item's
 * isSelect or opens the preview at that position. Delete, once the dialog confirms, and restore
 * both act on the items whose isSelect is set. Afterwards afterRemoval reloads the list, writes
 * the folder's new cover path through the folder store and leaves select mode. loadItems depends
 * on isVideo and folderName, which init reads from the intent.
 */
package com.bramerel.vaulty.ui.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bramerel.vaulty.R
import com.bramerel.vaulty.base.PvaultyBaseMVPActivity
import com.bramerel.vaulty.base.PvaultyBaseMvpView
import com.bramerel.vaulty.bean.MediaBean
import com.bramerel.vaulty.bean.MediaFolderBean
import com.bramerel.vaulty.dialog.VaultyAlbumDeleteDialog
import com.bramerel.vaulty.presenter.PvaultyAlbumPresenter
import com.bramerel.vaulty.ui.adapter.AlbumAdapter
import com.bramerel.vaulty.util.PVImageDisplay
import com.bramerel.vaulty.util.PhotoFolderSP
import com.bramerel.vaulty.util.PhotoSP
import com.bramerel.vaulty.util.VideoFolderSP
import com.bramerel.vaulty.util.VideoSP

import java.io.File

/**
 * The items of one folder ("from" image or video, "pathName" the folder). A tap opens the
 * preview at that item; in select mode taps select, and the selected items can be deleted or
 * restored to where they were imported from.
 */
class AlbumActivity : PvaultyBaseMVPActivity<PvaultyAlbumPresenter, PvaultyBaseMvpView>(),
    AlbumAdapter.IOnItemClickListener, VaultyAlbumDeleteDialog.IAibumDeleteListener {

    private val albumAdapter by lazy { AlbumAdapter(this) }
    private val deleteDialog by lazy { VaultyAlbumDeleteDialog(this, this) }
    private var isVideo = false
    private lateinit var folderName: String
    private lateinit var mediaFolder: MediaFolderBean

    override fun getLayoutId(): Int = R.layout.activity_album

    override fun initPresenter() {
        presenter = PvaultyAlbumPresenter()
    }

    override fun init(savedInstanceState: Bundle?) {
        isVideo = intent.getStringExtra("from") == "video"
        // The !! makes a missing pathName throw at once; the name titles the screen, selects the
        // folder in the store and is passed on to the preview.
        folderName = intent.getStringExtra("pathName")!!
        // The folder record is kept so that afterRemoval can set its cover and save it back.
        mediaFolder = intent.getSerializableExtra("mediaFolder") as MediaFolderBean
        findViewById<TextView>(R.id.album_title).text = folderName
        findViewById<ImageView>(R.id.album_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.album_recyclerView).apply {
            layoutManager = GridLayoutManager(this@AlbumActivity, 3)
            adapter = albumAdapter
        }
        albumAdapter.setOnItemClickListener(this)
        // The button flips check mode from the adapter's current state, so the same button also
        // cancels select mode.
        findViewById<TextView>(R.id.album_select).setOnClickListener { showSelect(!albumAdapter.check()) }
        findViewById<TextView>(R.id.album_select_all).setOnClickListener {
            // This flips the adapter's select-all flag and then copies the new flag onto every
            // item, so each isSelect matches it; from nothing selected, one tap marks everything
            // and a second tap clears everything.
            albumAdapter.selectAll(!albumAdapter.isSelectAll())
            albumAdapter.getData().forEach { it.isSelect = albumAdapter.isSelectAll() }
            albumAdapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.album_delete).setOnClickListener {
            // The dialog opens only when something is selected; its confirmation comes back
            // through onDelete.
            if (selected().isNotEmpty()) deleteDialog.show()
        }
        findViewById<TextView>(R.id.album_restore).setOnClickListener {
            // Each selected item is restored and then taken out of the vault one at a time; the
            // list is reloaded only once, after all of them are done.
            selected().forEach { restore(it) }
            afterRemoval()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume rebuilds the list from the store and drops any selection.
        loadItems()
    }

    private fun loadItems() {
        // The store is first pointed at this folder and then asked for its content list; the last
        // call in each branch becomes the value of items.
        val items = if (isVideo) {
            VideoSP.folderName(folderName)
            VideoSP.videoContList()
        } else {
            PhotoSP.folderName(folderName)
            PhotoSP.photoContList()
        }
        // Items come back with isSelect cleared and select-all off, so a reload never carries a
        // selection over.
        items.forEach { it.isSelect = false }
        albumAdapter.selectAll(false)
        albumAdapter.setData(items)
    }

    private fun showSelect(show: Boolean) {
        albumAdapter.showCheck(show)
        // Leaving select mode also clears every item's isSelect and the select-all flag, so the
        // next time select mode starts with nothing selected.
        if (!show) {
            albumAdapter.selectAll(false)
            albumAdapter.getData().forEach { it.isSelect = false }
        }
        findViewById<TextView>(R.id.album_select).setText(if (show) R.string.album_cancel else R.string.album_select)
        findViewById<View>(R.id.album_action_layout).visibility = if (show) View.VISIBLE else View.GONE
        albumAdapter.notifyDataSetChanged()
    }

    /**
     * Returns the selected items in list order, or an empty list when none is selected.
     */
    private fun selected() = albumAdapter.getData().filter { it.isSelect }

    override fun onItemClickListener(view: View, position: Int) {
        // In check mode a tap only toggles that item and redraws its cell; no preview opens.
        if (albumAdapter.check()) {
            val item = albumAdapter.getData()[position]
            item.isSelect = !item.isSelect
            albumAdapter.notifyItemChanged(position)
            return
        }
        // The preview receives the folder name and the tapped position, not the item itself.
        val preview = if (isVideo) MediaVideoPreviewActivity::class.java else MediaPreviewActivity::class.java
        startActivity(Intent(this, preview).putExtra("pathName", folderName).putExtra("position", position))
    }

    override fun onDelete(dialog: Dialog) {
        selected().forEach { remove(it) }
        afterRemoval()
    }

    /** Puts the item back at its original path (images through the gallery) and out of the vault. */
    private fun restore(item: MediaBean) {
        val original = File(item.mediaOriginalPath)
        if (isVideo) {
            // copyTo with overwrite set to true replaces any file already at the original path;
            // the broadcast then asks the media scanner to index the restored video.
            File(item.mediaPath).copyTo(original, true)
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(original)))
        } else {
            // If the image cannot be decoded, return skips remove, so the item stays in the vault
            // unchanged.
            val bitmap = BitmapFactory.decodeFile(item.mediaPath) ?: return
            // The target is given as the parent directory with a trailing slash plus the original
            // file name.
            PVImageDisplay.onCompressImage2Gallery(bitmap, this, original.parent + "/", original.name)
        }
        remove(item)
    }

    private fun remove(item: MediaBean) {
        // The result of delete is not checked, so the store entry is removed whether or not the
        // file went away.
        File(item.mediaPath).delete()
        if (isVideo) VideoSP.removeItem(item) else PhotoSP.removeItem(item)
    }

    /** Recounts the folder, keeps a cover that still exists, and leaves select mode. */
    private fun afterRemoval() {
        loadItems()
        // The cover becomes the path of the last remaining item, or the empty string when the
        // folder is now empty.
        mediaFolder.mediaFolderPath = albumAdapter.getData().lastOrNull()?.mediaPath ?: ""
        if (isVideo) VideoFolderSP.addVideoFolderList(mediaFolder) else PhotoFolderSP.addPhotoFolderList(mediaFolder)
        showSelect(false)
    }
}
