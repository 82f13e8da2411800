/*
 * Robolectric tests drive AlbumActivity and the two preview activities against vault state that
 * the tests build themselves. vault() moves device files into the app's files directory and
 * records each one as a MediaBean in the photo or video stores, along with the folder bean it
 * belongs to. open() then starts the album with that folder in its intent. The folder field links
 * the two helpers, so vault must run before open. grid and tap reach into the laid-out
 * RecyclerView so the tests can click single items. The tests then check the stores, the files on
 * disk and the view state after preview, delete, restore and cancel.
 */
package com.bramerel.vaulty.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bramerel.vaulty.R;
import com.bramerel.vaulty.VaultyTestState;
import com.bramerel.vaulty.bean.MediaBean;
import com.bramerel.vaulty.bean.MediaFolderBean;
import com.bramerel.vaulty.dialog.VaultyAlbumDeleteDialog;
import com.bramerel.vaulty.util.PhotoFolderSP;
import com.bramerel.vaulty.util.PhotoSP;
import com.bramerel.vaulty.util.VideoFolderSP;
import com.bramerel.vaulty.util.VideoSP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

/** A folder's album, and the previews it opens. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /**
     * Holds the last bean that vault() built, and open() sends it as the "mediaFolder" extra; it
     * stays null if open runs before vault.
     */
    private MediaFolderBean folder;

    @Before
    public void setUp() {
        // Resets the state that tests share, so store lists and files from one test don't carry
        // into the next.
        VaultyTestState.reset();
    }

    /** Puts files into the vault as an import would: moved from the device into the folder. */
    private MediaFolderBean vault(String kind, String... names) throws Exception {
        // Only the exact string "video" selects the video stores; any other kind, such as "image",
        // falls through to the photo stores.
        boolean video = kind.equals("video");
        folder = new MediaFolderBean();
        // The id is the kind followed by "folder0", for example "imagefolder0"; the same id is
        // used for every name in one call.
        folder.mediaFolderId = kind + "folder0";
        folder.mediaFolderName = "Mine";
        folder.mediaFolderOName = "";
        // Files land in <filesDir>/com.bramerel.vaulty/<kind>/Mine, the path that the delete test
        // checks is gone afterwards.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "com.bramerel.vaulty/" + kind + "/Mine");
        dir.mkdirs();
        for (String name : names) {
            File original = VaultyTestState.deviceFile(name);
            File inVault = new File(dir, name);
            // A move rather than a copy removes the device file, so the restore tests can show
            // that it comes back at mediaOriginalPath.
            Files.move(original.toPath(), inVault.toPath());
            MediaBean item = new MediaBean();
            item.mediaId = name;
            item.mediaDirectoryName = "Mine";
            item.mediaPath = inVault.getAbsolutePath();
            item.mediaOriginalPath = original.getAbsolutePath();
            // This is overwritten on each pass, so it ends as the last item's vault path; for
            // "a.png","b.png" it is the b.png file.
            folder.mediaFolderPath = item.mediaPath;
            if (video) {
                // The folder name is set on the store before each add, the same call the delete
                // test repeats before deleting.
                VideoSP.INSTANCE.folderName("Mine");
                VideoSP.INSTANCE.addVideoContList(item);
                // The same folder bean is passed once per name, so two names mean two add calls
                // with one bean.
                VideoFolderSP.INSTANCE.addVideoFolderList(folder);
            } else {
                PhotoSP.INSTANCE.folderName("Mine");
                PhotoSP.INSTANCE.addPhotoContList(item);
                PhotoFolderSP.INSTANCE.addPhotoFolderList(folder);
            }
        }
        return folder;
    }

    private AlbumActivity open(String kind) {
        Intent intent = new Intent().putExtra("from", kind).putExtra("pathName", "Mine")
                .putExtra("mediaFolder", folder).putExtra("currentPhotoNum", 5);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the test reads them.
        return Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
    }

    private static RecyclerView grid(AlbumActivity album) {
        // laidOut forces a layout pass; without one, findViewHolderForAdapterPosition can return
        // null for items that have never been bound.
        return VaultyTestState.laidOut(album.findViewById(R.id.album_recyclerView));
    }

    private static void tap(AlbumActivity album, int position) {
        // The click goes to the album_image child that carries the listener, not to itemView.
        grid(album).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.album_image).performClick();
    }

    @Test
    public void aTapPreviewsTheItemAndSelectModeSelectsInstead() throws Exception {
        vault("image", "a.png", "b.png");
        AlbumActivity album = open("image");
        assertEquals(2, grid(album).getAdapter().getItemCount());
        tap(album, 1);
        Intent preview = shadowOf(album).getNextStartedActivity();
        assertEquals(MediaPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The tapped index passes through unchanged: tapping position 1 sends "position" 1 to the
        // preview.
        assertEquals(1, preview.getIntExtra("position", 0));
        assertEquals("Mine", preview.getStringExtra("pathName"));

        // Entering select mode shows the action bar, and from then on taps mark items instead of
        // starting a preview.
        album.findViewById(R.id.album_select).performClick();
        assertEquals(View.VISIBLE, album.findViewById(R.id.album_action_layout).getVisibility());
        tap(album, 0);
        assertEquals(null, shadowOf(album).getNextStartedActivity());
        PhotoSP.INSTANCE.folderName("Mine");
        // In select mode the tap selected item 0 (a.png), so confirming the dialog deletes only
        // that item.
        album.findViewById(R.id.album_delete).performClick();
        ((VaultyAlbumDeleteDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_album_delete).performClick();

        assertEquals(1, PhotoSP.INSTANCE.photoContList().size());
        assertEquals("b.png", PhotoSP.INSTANCE.photoContList().get(0).mediaId);
        // The stored folder count drops from 2 to 1 to match the remaining b.png.
        assertEquals(1, PhotoFolderSP.INSTANCE.photoFolderList().get(0).mediaFolderNum);
        assertFalse(new File(album.getFilesDir(), "com.bramerel.vaulty/image/Mine/a.png").exists());
    }

    @Test
    public void selectAllThenRestorePutsPhotosBackAndEmptiesTheFolder() throws Exception {
        MediaFolderBean mine = vault("image", "a.png", "b.png");
        String original = PhotoSP.INSTANCE.photoContList().get(0).mediaOriginalPath;
        AlbumActivity album = open("image");
        album.findViewById(R.id.album_select).performClick();
        album.findViewById(R.id.album_select_all).performClick();
        album.findViewById(R.id.album_restore).performClick();

        assertTrue(new File(original).isFile());
        // mine.mediaFolderPath was left at b.png's vault path, so its absence shows that the
        // second selected file was moved out too.
        assertFalse(new File(mine.mediaFolderPath).exists());
        assertEquals(0, grid(album).getAdapter().getItemCount());
        MediaFolderBean stored = PhotoFolderSP.INSTANCE.photoFolderList().get(0);
        assertEquals(0, stored.mediaFolderNum);
        // The folder entry stays in the list, with its count at 0 and its path set to "".
        assertEquals("", stored.mediaFolderPath);
        // Restoring leaves select mode, which is why the next test taps album_select again before
        // its delete.
        assertEquals(View.GONE, album.findViewById(R.id.album_action_layout).getVisibility());
    }

    @Test
    public void restoredVideosAreCopiedBackAndDeleteAsksFirst() throws Exception {
        vault("video", "v.mp4", "w.mp4");
        String original = VideoSP.INSTANCE.videoContList().get(0).mediaOriginalPath;
        AlbumActivity album = open("video");
        album.findViewById(R.id.album_select).performClick();
        // Only v.mp4 is selected, so after the restore the folder count goes from 2 to 1.
        tap(album, 0);
        album.findViewById(R.id.album_restore).performClick();
        assertTrue(new File(original).isFile());
        assertEquals(1, VideoFolderSP.INSTANCE.videoFolderList().get(0).mediaFolderNum);

        album.findViewById(R.id.album_select).performClick();
        tap(album, 0);
        album.findViewById(R.id.album_delete).performClick();
        VaultyAlbumDeleteDialog ask = (VaultyAlbumDeleteDialog) ShadowDialog.getLatestDialog();
        // Cancel closes the dialog without deleting, so the video list keeps its one remaining
        // item.
        ask.findViewById(R.id.dialog_album_cancel).performClick();
        assertFalse(ask.isShowing());
        assertEquals(1, VideoSP.INSTANCE.videoContList().size());
    }

    @Test
    public void previewsPageThroughTheFolderFromThePositionGiven() throws Exception {
        vault("image", "a.png", "b.png", "c.png");
        // The preview is started directly with no "from" extra, so it reads the photo store named
        // "Mine".
        Intent intent = new Intent().putExtra("pathName", "Mine").putExtra("position", 2);
        MediaPreviewActivity photos = Robolectric.buildActivity(MediaPreviewActivity.class, intent).setup().get();
        ViewPager pager = photos.findViewById(R.id.media_preview_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager opens on the given index: position 2 of three pages is the last one.
        assertEquals(2, pager.getCurrentItem());

        vault("video", "v.mp4", "w.mp4");
        PhotoSP.INSTANCE.folderName("");
        MediaVideoPreviewActivity videos = Robolectric.buildActivity(MediaVideoPreviewActivity.class,
                new Intent().putExtra("pathName", "Mine").putExtra("position", 1)).setup().get();
        ViewPager videoPager = videos.findViewById(R.id.media_preview_pager);
        assertEquals(2, videoPager.getAdapter().getCount());
        assertEquals(1, videoPager.getCurrentItem());
        String second = VideoSP.INSTANCE.videoContList().get(1).mediaPath;
        // ViewPager keeps one page on each side of the current one by default, so with two videos
        // and current item 1 both VideoViews are children.
        assertEquals(2, videoPager.getChildCount());
        for (int i = 0; i < videoPager.getChildCount(); i++) {
            ShadowVideoView page = shadowOf((VideoView) videoPager.getChildAt(i));
            boolean current = second.equals(page.getVideoPath());
            // Only the page whose path is the current item's video is started; the other page is
            // not.
            assertEquals(current, page.getCurrentVideoState() == ShadowVideoView.START);
        }
    }
}
