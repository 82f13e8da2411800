/*
 * Drives the main screen's photo and video vaults under Robolectric. It checks folder seeding, the
 * folder limit, renaming, opening an album, and the import path from the add button through the
 * import dialog and the picker activity to the result handed back to MainActivity. The helpers
 * open the activity, switch tabs, find the folder lists, click rows, and register
 * MediaStoreProvider under the media store authority so the picker lists chosen device files. The
 * tests read stored state straight from the SP singletons and SelectionSpec after each step.
 * latestDialog finds dialogs, so each click must happen in the order that leaves the expected
 * dialog on top.
 */
package com.bramerel.vaulty.ui.fragment;

import static com.bramerel.vaulty.VaultyTestState.idle;
import static com.bramerel.vaulty.VaultyTestState.lastToast;
import static com.bramerel.vaulty.VaultyTestState.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vaulty.R;
import com.bramerel.vaulty.VaultyTestState;
import com.bramerel.vaulty.bean.MediaBean;
import com.bramerel.vaulty.bean.MediaFolderBean;
import com.bramerel.vaulty.dialog.VaultyConfirmImportDialog;
import com.bramerel.vaulty.dialog.VaultyCreateFolderDialog;
import com.bramerel.vaulty.dialog.VaultyImportDialog;
import com.bramerel.vaulty.dialog.VaultyPermissionDialog;
import com.bramerel.vaulty.dialog.VaultyVipDialog;
import com.bramerel.vaulty.photo_video_library.internal.entity.SelectionSpec;
import com.bramerel.vaulty.ui.activity.AlbumActivity;
import com.bramerel.vaulty.ui.activity.MainActivity;
import com.bramerel.vaulty.ui.activity.MediaSelectActivity;
import com.bramerel.vaulty.util.CommonUtil;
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
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The photo and video vaults on the main screen: folders, importing through the picker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VaultTest {

    /**
     * Each test starts from VaultyTestState.reset(), and counts asserted below depend on that
     * starting state, such as two seeded folders per kind and five allowed photo picks.
     */
    @Before
    public void setUp() {
        VaultyTestState.reset();
    }

    /**
     * Builds MainActivity through create, start and resume, then idles 100 ms so work posted
     * during startup has run before a test reads views or stored lists.
     */
    static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        return main;
    }

    /**
     * Tests call this before touching video_add_cont or the video folder list, so the idle lets
     * the tab switch settle first.
     */
    static void showVideoTab(MainActivity main) {
        main.findViewById(R.id.main_tab_video).performClick();
        idle(100);
    }

    /**
     * Any kind other than "video" selects the photo list, so "image" and any other string return
     * the same view.
     */
    static RecyclerView folders(MainActivity main, String kind) {
        return main.findViewById(kind.equals("video") ? R.id.video_folder_recyclerView : R.id.photo_folder_recyclerView);
    }

    /**
     * The cast is unchecked, so a dialog of another type fails with ClassCastException only where
     * the result is assigned to a typed variable; a chained call such as
     * latestDialog().findViewById works on any dialog.
     */
    @SuppressWarnings("unchecked")
    static <T extends Dialog> T latestDialog() {
        return (T) ShadowDialog.getLatestDialog();
    }

    /** The device's media store: rows of file paths per content URI. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Rows keyed by exact content URI, and static so mediaStoreLists can fill it before
         * Robolectric creates the provider; a URI with no entry yields an empty cursor.
         */
        static final Map<Uri, File[]> ROWS = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes its columns from the caller's projection, but each row carries one
            // value, the absolute path. MatrixCursor.addRow rejects a row whose length differs
            // from the column count, so a query must ask for exactly one column. Selection,
            // arguments and sort order are ignored, so rows come back in the order given to
            // mediaStoreLists.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File file : ROWS.getOrDefault(uri, new File[0])) {
                cursor.addRow(new Object[]{file.getAbsolutePath()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Replaces every URI's rows with just these files, so only one media type is listed at a time,
     * then registers the provider under MediaStore.AUTHORITY; tests call this again before each
     * picker that should see new files.
     */
    static void mediaStoreLists(Uri uri, File... files) {
        MediaStoreProvider.ROWS.clear();
        MediaStoreProvider.ROWS.put(uri, files);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Without these grants the add buttons show VaultyPermissionDialog instead of the import
     * dialog, as the first test checks.
     */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Add, import and through the interstitial to the picker; returns its start request. */
    static ShadowActivity.IntentForResult openPicker(MainActivity main, String kind) {
        // The add button must leave VaultyImportDialog as the latest dialog; otherwise the
        // assignment below throws ClassCastException.
        main.findViewById(kind.equals("video") ? R.id.video_add_cont : R.id.photo_add_cont).performClick();
        VaultyImportDialog importDialog = latestDialog();
        assertTrue(importDialog.isShowing());
        importDialog.findViewById(R.id.dialog_import_cont_do).performClick();
        // Returns null when the import click started nothing for result; the quota tests use this
        // to detect that a reward offer appeared instead of the picker.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    static void tapRow(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition only finds rows that are laid out, so the list goes
        // through VaultyTestState.laidOut first; a position with no laid-out row throws a
        // NullPointerException here.
        View row = VaultyTestState.laidOut(list).findViewHolderForAdapterPosition(position).itemView;
        // Clicks the row's item_folder_layout child when it has one, otherwise the whole row.
        View target = row.findViewById(R.id.item_folder_layout);
        (target != null ? target : row).performClick();
    }

    @Test
    public void foldersAreSeededAndANewOneNeedsARewardAndAName() {
        MainActivity main = openMain();
        // With nothing stored, opening the screen seeds two photo folders with "Photos" first, and
        // the adapter shows both.
        List<MediaFolderBean> stored = PhotoFolderSP.INSTANCE.photoFolderList();
        assertEquals(2, stored.size());
        assertEquals("Photos", stored.get(0).mediaFolderName);
        assertEquals(2, folders(main, "image").getAdapter().getItemCount());

        // Without storage permission the add button shows the permission dialog; after the grant,
        // the same click shows the import dialog.
        main.findViewById(R.id.photo_add_cont).performClick();
        assertTrue(latestDialog() instanceof VaultyPermissionDialog);
        grantStorage();
        main.findViewById(R.id.photo_add_cont).performClick();
        // Choosing a new folder shows a reward offer first. Watching it opens the naming dialog,
        // and the folder is already stored as the third entry before any name is saved.
        latestDialog().findViewById(R.id.dialog_import_cont_folder).performClick();
        VaultyVipDialog offer = latestDialog();
        offer.findViewById(R.id.dialog_ad_watch_do).performClick();
        VaultyCreateFolderDialog name = latestDialog();
        assertTrue(name.isShowing());
        assertEquals(3, PhotoFolderSP.INSTANCE.photoFolderList().size());

        // Saving an empty name shows the dialog_folder_name toast and keeps the dialog open; a
        // non-empty name closes it and becomes the third folder's name.
        name.findViewById(R.id.dialog_create_folder_save).performClick();
        assertEquals(main.getString(R.string.dialog_folder_name), lastToast());
        assertTrue(name.isShowing());
        ((EditText) name.findViewById(R.id.dialog_create_folder_edit)).setText("Trips");
        name.findViewById(R.id.dialog_create_folder_save).performClick();
        assertFalse(name.isShowing());
        assertEquals("Trips", PhotoFolderSP.INSTANCE.photoFolderList().get(2).mediaFolderName);

        // The video tab follows the same offer-then-name steps and stores into VideoFolderSP, with
        // "Clips" at index 2 after the two seeded video folders.
        showVideoTab(main);
        main.findViewById(R.id.video_add_cont).performClick();
        latestDialog().findViewById(R.id.dialog_import_cont_folder).performClick();
        latestDialog().findViewById(R.id.dialog_ad_watch_do).performClick();
        VaultyCreateFolderDialog videoName = latestDialog();
        ((EditText) videoName.findViewById(R.id.dialog_create_folder_edit)).setText("Clips");
        videoName.findViewById(R.id.dialog_create_folder_save).performClick();
        assertEquals("Clips", VideoFolderSP.INSTANCE.videoFolderList().get(2).mediaFolderName);
    }

    @Test
    public void aFifthFolderIsTheLimitWithoutASubscriptionAndALaterRewardStillGoesToImport() {
        // Five folders of each kind are stored before the screen opens, and the count stays five
        // afterwards, so no seeded folders are added. The five stored clips leave the later video
        // import no room.
        for (int i = 0; i < 5; i++) {
            MediaFolderBean folder = new MediaFolderBean();
            folder.mediaFolderId = "f" + i;
            folder.mediaFolderName = "F" + i;
            folder.mediaFolderPath = "";
            folder.mediaFolderType = 1;
            PhotoFolderSP.INSTANCE.addPhotoFolderList(folder);
            VideoFolderSP.INSTANCE.addVideoFolderList(folder);
            MediaBean clip = new MediaBean();
            clip.mediaId = "v" + i;
            clip.mediaDirectoryName = "F0";
            clip.mediaPath = "/vault/F0/" + i + ".mp4";
            VideoSP.INSTANCE.addVideoContList(clip);
        }
        grantStorage();
        MainActivity main = openMain();
        // With five photo folders, a new-folder request only shows the vaulty_cont_ablum_num toast
        // and creates nothing.
        main.findViewById(R.id.photo_add_cont).performClick();
        latestDialog().findViewById(R.id.dialog_import_cont_folder).performClick();
        assertEquals(main.getString(R.string.vaulty_cont_ablum_num), lastToast());
        assertEquals(5, PhotoFolderSP.INSTANCE.photoFolderList().size());

        showVideoTab(main);
        main.findViewById(R.id.video_add_cont).performClick();
        latestDialog().findViewById(R.id.dialog_import_cont_folder).performClick();
        // The import click starts no picker because the stored clips leave no room, so the latest
        // dialog is now the reward offer.
        assertEquals(null, openPicker(main, "video"));
        // Watching it sets the video quota to 6, one more than the five stored clips, and leaves
        // the folder count at five. It then starts the picker with type "video".
        latestDialog().findViewById(R.id.dialog_ad_watch_do).performClick();
        assertEquals(6, VideoSP.INSTANCE.currentUnLockRemainNum());
        assertEquals(5, VideoFolderSP.INSTANCE.videoFolderList().size());
        assertEquals("video", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("type"));
    }

    @Test
    public void renamingAFolderMovesItsItemsAndCoverAlongAndAFakeLoginLeavesTheStoredFolders() throws Exception {
        // The folder's cover and its one item point at a real file under the app's files
        // directory, so the rename has a file to move.
        File cover = new File(RuntimeEnvironment.getApplication().getFilesDir(), "com.bramerel.vaulty/image/Photos/a.png");
        cover.getParentFile().mkdirs();
        assertTrue(cover.createNewFile());
        MediaBean item = new MediaBean();
        item.mediaId = "a";
        item.mediaDirectoryName = "Photos";
        item.mediaPath = cover.getAbsolutePath();
        PhotoSP.INSTANCE.addPhotoContList(item);
        MediaFolderBean photos = new MediaFolderBean();
        photos.mediaFolderId = "photofolder0";
        photos.mediaFolderName = "Photos";
        photos.mediaFolderOName = "";
        photos.mediaFolderPath = cover.getAbsolutePath();
        // Stored before openMain, this folder ends up at index 0, which the rename and the later
        // assertions rely on.
        PhotoFolderSP.INSTANCE.addPhotoFolderList(photos);
        MainActivity main = openMain();

        // The row's more button opens the naming dialog, here used to rename.
        tapMore(folders(main, "image"), 0);
        VaultyCreateFolderDialog rename = latestDialog();
        ((EditText) rename.findViewById(R.id.dialog_create_folder_edit)).setText("Holiday");
        rename.findViewById(R.id.dialog_create_folder_save).performClick();

        // The rename moves the file to image/Holiday/a.png and updates the folder's cover path.
        // folderName("Holiday") selects that folder so photoContList lists the moved item.
        MediaFolderBean renamed = PhotoFolderSP.INSTANCE.photoFolderList().get(0);
        assertEquals("Holiday", renamed.mediaFolderName);
        assertTrue(renamed.mediaFolderPath.endsWith("/image/Holiday/a.png"));
        assertTrue(new File(renamed.mediaFolderPath).isFile());
        PhotoSP.INSTANCE.folderName("Holiday");
        List<MediaBean> moved = PhotoSP.INSTANCE.photoContList();
        assertEquals(1, moved.size());
        assertTrue(moved.get(0).mediaPath.endsWith("/image/Holiday/a.png"));

        // With login type 1, a new main screen keeps the stored photo folder's name, cover and an
        // item count of 1, and its video folder list stays empty.
        CommonUtil.Companion.setLoginType(1);
        showVideoTab(openMain());
        MediaFolderBean kept = PhotoFolderSP.INSTANCE.photoFolderList().get(0);
        assertEquals("Holiday", kept.mediaFolderName);
        assertEquals(1, kept.mediaFolderNum);
        assertEquals(renamed.mediaFolderPath, kept.mediaFolderPath);
        assertEquals(0, VideoFolderSP.INSTANCE.videoFolderList().size());
    }

    @Test
    public void renamingAVideoFolderMovesItsVideosButNotOntoAFolderThatHoldsVideos() throws Exception {
        // Each folder starts with one clip, under video/Videos and video/Clips.
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "com.bramerel.vaulty/video");
        for (String name : new String[]{"Videos", "Clips"}) {
            File clip = new File(root, name + "/" + name + ".mp4");
            clip.getParentFile().mkdirs();
            assertTrue(clip.createNewFile());
            MediaBean item = new MediaBean();
            item.mediaId = name;
            item.mediaDirectoryName = name;
            item.mediaPath = clip.getAbsolutePath();
            VideoSP.INSTANCE.addVideoContList(item);
            MediaFolderBean folder = new MediaFolderBean();
            folder.mediaFolderId = name;
            folder.mediaFolderName = name;
            folder.mediaFolderOName = "";
            folder.mediaFolderPath = clip.getAbsolutePath();
            VideoFolderSP.INSTANCE.addVideoFolderList(folder);
        }
        MainActivity main = openMain();
        showVideoTab(main);

        // Folder 0 is renamed twice: first to "Clips", the name of the other folder, which holds a
        // video, then to "Trips".
        for (String name : new String[]{"Clips", "Trips"}) {
            tapMore(folders(main, "video"), 0);
            VaultyCreateFolderDialog rename = latestDialog();
            ((EditText) rename.findViewById(R.id.dialog_create_folder_edit)).setText(name);
            rename.findViewById(R.id.dialog_create_folder_save).performClick();
        }

        // The first folder's clip ends at Trips/Videos.mp4, the Clips folder's own clip is
        // untouched, and both video records remain.
        MediaFolderBean renamed = VideoFolderSP.INSTANCE.videoFolderList().get(0);
        assertEquals("Trips", renamed.mediaFolderName);
        assertEquals(new File(root, "Trips/Videos.mp4").getAbsolutePath(), renamed.mediaFolderPath);
        assertTrue(new File(renamed.mediaFolderPath).isFile());
        assertTrue(new File(root, "Clips/Clips.mp4").isFile());
        VideoSP.INSTANCE.folderName("Trips");
        assertEquals(renamed.mediaFolderPath, VideoSP.INSTANCE.videoContList().get(0).mediaPath);
        assertEquals(2, VideoSP.INSTANCE.storedList().size());
    }

    /**
     * Uses the same lookup as tapRow but clicks item_folder_more, which must exist in the row or
     * the click throws a NullPointerException.
     */
    static void tapMore(RecyclerView list, int position) {
        VaultyTestState.laidOut(list).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_folder_more).performClick();
    }

    @Test
    public void photosImportedAfterATabSwitchMoveIntoTheFirstFolderAndTheNextImportOpensThePickerAgain() throws Exception {
        // Two device files are listed as images; switching to the video tab and back checks that
        // the photo add button still works after leaving its tab.
        File one = VaultyTestState.deviceFile("one.png");
        File two = VaultyTestState.deviceFile("two.png");
        mediaStoreLists(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, one, two);
        grantStorage();
        MainActivity main = openMain();
        showVideoTab(main);
        main.findViewById(R.id.main_tab_photo).performClick();
        idle(100);

        ShadowActivity.IntentForResult request = openPicker(main, "image");
        assertEquals(MediaSelectActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals("image", request.intent.getStringExtra("type"));
        // With no stored photos, the picker allows 5 picks.
        assertEquals(5, SelectionSpec.getInstance().maxSelectable);

        // The picker is built from the exact intent MainActivity started, and it lists both rows
        // from the provider.
        MediaSelectActivity picker = Robolectric.buildActivity(MediaSelectActivity.class, request.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.matisse_recyclerView);
        assertEquals(2, grid.getAdapter().getItemCount());
        picker.toggle(one.getAbsolutePath());
        picker.toggle(two.getAbsolutePath());
        // Apply shows a confirmation, and confirming shows a reward offer. Closing the offer still
        // finishes the picker with RESULT_OK.
        picker.findViewById(R.id.button_apply).performClick();
        VaultyConfirmImportDialog confirm = latestDialog();
        confirm.findViewById(R.id.dialog_ci_confirm).performClick();
        VaultyVipDialog offer = latestDialog();
        offer.findViewById(R.id.dialog_ad_watch_close).performClick();
        assertTrue(picker.isFinishing());
        ShadowActivity pickerShadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, pickerShadow.getResultCode());

        // The picker's result is handed back to MainActivity by hand, and settle lets the move
        // finish before any file is checked.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, pickerShadow.getResultIntent());
        settle();

        // Both files move into image/Photos and leave their device paths. Each record keeps
        // mediaOriginalPath, the folder counts 2, and the last file imported, two.png, becomes the
        // cover.
        File folder = new File(main.getFilesDir(), "com.bramerel.vaulty/image/Photos");
        assertTrue(new File(folder, "one.png").isFile());
        assertTrue(new File(folder, "two.png").isFile());
        assertFalse(one.exists() || two.exists());
        List<MediaBean> records = PhotoSP.INSTANCE.photoContList();
        assertEquals(2, records.size());
        assertEquals(one.getAbsolutePath(), records.get(0).mediaOriginalPath);
        MediaFolderBean first = PhotoFolderSP.INSTANCE.photoFolderList().get(0);
        assertEquals(2, first.mediaFolderNum);
        assertEquals(new File(folder, "two.png").getAbsolutePath(), first.mediaFolderPath);

        ShadowActivity.IntentForResult again = openPicker(main, "image");
        assertEquals("image", again.intent.getStringExtra("type"));
        // The next import allows 3 picks, which is 5 minus the 2 stored photos.
        assertEquals(3, SelectionSpec.getInstance().maxSelectable);
        // A new device file also named one.png lands in the same folder without replacing the
        // first: the folder then holds 3 files, and the oldest record still points at an existing
        // file.
        File sameName = VaultyTestState.deviceFile("one.png");
        mediaStoreLists(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, sameName);
        MediaSelectActivity second = Robolectric.buildActivity(MediaSelectActivity.class, again.intent).setup().get();
        second.toggle(sameName.getAbsolutePath());
        // importEvent stands in here for the apply, confirm and offer clicks used in the first
        // import.
        second.importEvent();
        shadowOf(main).receiveResult(again.intent, Activity.RESULT_OK, shadowOf(second).getResultIntent());
        settle();
        assertEquals(3, folder.list().length);
        assertEquals(3, PhotoSP.INSTANCE.storedList().size());
        assertEquals(one.getAbsolutePath(), PhotoSP.INSTANCE.storedList().get(0).mediaOriginalPath);
        assertTrue(new File(PhotoSP.INSTANCE.storedList().get(0).mediaPath).isFile());
    }

    @Test
    public void aSubscribersImportOpensThePickerWithoutAnAd() throws Exception {
        // After markPaid, the import click goes straight to the picker; had an offer appeared
        // instead, the returned request would be null.
        VaultyTestState.markPaid();
        grantStorage();
        MainActivity main = openMain();
        assertEquals(MediaSelectActivity.class.getName(), openPicker(main, "image").intent.getComponent().getClassName());
    }

    @Test
    public void importedVideosMoveIntoTheFirstVideoFolderAFailedCopyIsReportedAndLeavingStopsTheImport() throws Exception {
        File clip = VaultyTestState.deviceFile("clip.mp4");
        mediaStoreLists(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip);
        grantStorage();
        // The controller is kept so the activity can be paused, stopped and destroyed at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        showVideoTab(main);
        // Two video folders are seeded, and the imported clip lands in the first, video/Videos.
        assertEquals(2, VideoFolderSP.INSTANCE.videoFolderList().size());

        ShadowActivity.IntentForResult request = openPicker(main, "video");
        assertEquals("video", request.intent.getStringExtra("type"));
        MediaSelectActivity picker = Robolectric.buildActivity(MediaSelectActivity.class, request.intent).setup().get();
        picker.toggle(clip.getAbsolutePath());
        picker.importEvent();
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        settle();

        assertTrue(new File(main.getFilesDir(), "com.bramerel.vaulty/video/Videos/clip.mp4").isFile());
        assertFalse(clip.exists());
        assertEquals(1, VideoSP.INSTANCE.videoContList().size());
        assertEquals(1, VideoFolderSP.INSTANCE.videoFolderList().get(0).mediaFolderNum);

        // The first pass deletes the source before the result arrives, so the copy fails: a
        // vaulty_import_failed toast appears and the latest dialog is closed. The second pass
        // delivers the result and then leaves the screen without settling.
        for (boolean gone : new boolean[]{true, false}) {
            File next = VaultyTestState.deviceFile("next.mp4");
            mediaStoreLists(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, next);
            ShadowActivity.IntentForResult again = openPicker(main, "video");
            MediaSelectActivity picker2 = Robolectric.buildActivity(MediaSelectActivity.class, again.intent).setup().get();
            picker2.toggle(next.getAbsolutePath());
            picker2.importEvent();
            if (gone) assertTrue(next.delete());
            shadowOf(main).receiveResult(again.intent, Activity.RESULT_OK, shadowOf(picker2).getResultIntent());
            if (gone) {
                settle();
                assertEquals(main.getString(R.string.vaulty_import_failed), lastToast());
                assertFalse(latestDialog().isShowing());
            }
        }
        controller.pause().stop().destroy();
        settle();
        // After destruction the second file is still in the external DCIM directory, so leaving
        // the screen stopped its move.
        assertTrue(new File(RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM"), "next.mp4").isFile());
    }

    @Test
    public void thePickerRefusesPicksPastTheQuotaAndARewardRaisesItByThreePhotosOrOneVideo() throws Exception {
        File[] files = {VaultyTestState.deviceFile("a.png"), VaultyTestState.deviceFile("b.png"), VaultyTestState.deviceFile("c.png")};
        mediaStoreLists(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files);
        // No MainActivity here: the picker reads maxSelectable directly, set to 1.
        SelectionSpec.getInstance().maxSelectable = 1;
        MediaSelectActivity picker = Robolectric.buildActivity(MediaSelectActivity.class,
                new Intent().putExtra("type", "image")).setup().get();
        // The second pick is refused, leaving one selection, and a reward offer appears.
        picker.toggle(files[0].getAbsolutePath());
        picker.toggle(files[1].getAbsolutePath());
        assertEquals(1, picker.mSelected.size());
        VaultyVipDialog offer = latestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.dialog_ad_watch_do).performClick();
        // With no photos stored, the reward sets the photo quota to 8, which is 5 plus 3, and the
        // picker now allows 8 picks.
        assertEquals(8, PhotoSP.INSTANCE.currentUnLockRemainNum());
        assertEquals(8, SelectionSpec.getInstance().maxSelectable);
        // A toggle works as a switch: files[1] is added, then toggling files[0] removes it,
        // leaving only files[1].
        picker.toggle(files[1].getAbsolutePath());
        picker.toggle(files[0].getAbsolutePath());
        assertEquals(Arrays.asList(files[1].getAbsolutePath()), new ArrayList<>(picker.mSelected));

        SelectionSpec.getInstance().maxSelectable = 0;
        MediaSelectActivity videoPicker = Robolectric.buildActivity(MediaSelectActivity.class,
                new Intent().putExtra("type", "video")).setup().get();
        // With zero picks allowed, the first video pick offers a reward. Watching it sets the
        // video quota to 6, and all 6 picks are allowed because no videos are stored.
        videoPicker.toggle(files[2].getAbsolutePath());
        latestDialog().findViewById(R.id.dialog_ad_watch_do).performClick();
        assertEquals(6, VideoSP.INSTANCE.currentUnLockRemainNum());
        assertEquals(6, SelectionSpec.getInstance().maxSelectable);
    }

    @Test
    public void aQuotaFilledInAnotherFolderOffersThreeMorePhotosForARewardedAdEvenAfterAClosedFolderOffer() {
        // Five stored photos in Photos fill the base quota of 5.
        for (int i = 0; i < 5; i++) {
            MediaBean item = new MediaBean();
            item.mediaId = "p" + i;
            item.mediaDirectoryName = "Photos";
            item.mediaPath = "/vault/Photos/" + i + ".png";
            PhotoSP.INSTANCE.addPhotoContList(item);
        }
        grantStorage();
        MainActivity main = openMain();
        main.findViewById(R.id.photo_add_cont).performClick();
        latestDialog().findViewById(R.id.dialog_import_cont_folder).performClick();
        // Closing the new-folder offer without watching creates no folder.
        latestDialog().findViewById(R.id.dialog_ad_watch_close).performClick();

        // The import then offers a reward instead of the picker. Watching it sets the quota to 8,
        // creates no folder and opens the picker with 3 picks allowed, which is 8 minus the 5
        // stored.
        assertEquals(null, openPicker(main, "image"));
        latestDialog().findViewById(R.id.dialog_ad_watch_do).performClick();
        assertEquals(8, PhotoSP.INSTANCE.currentUnLockRemainNum());
        assertEquals(2, PhotoFolderSP.INSTANCE.photoFolderList().size());
        assertEquals(MediaSelectActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(3, SelectionSpec.getInstance().maxSelectable);
    }

    @Test
    public void aFolderOpensItsAlbumButNotInFakeMode() {
        MainActivity main = openMain();
        // Tapping folder 0 opens AlbumActivity with the folder name as pathName and "image" as
        // from.
        tapRow(folders(main, "image"), 0);
        Intent album = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("Photos", album.getStringExtra("pathName"));
        assertEquals("image", album.getStringExtra("from"));

        // Under login type 1 the same tap starts no activity.
        CommonUtil.Companion.setLoginType(1);
        MainActivity fake = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        tapRow(folders(fake, "image"), 0);
        assertEquals(null, shadowOf(fake).getNextStartedActivity());
    }
}
