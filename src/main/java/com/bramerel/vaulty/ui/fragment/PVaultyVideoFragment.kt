/*
 * Keeps videos in a private vault: a grid of folders built from a bundled asset list and saved
 * folder records, and an import flow that copies picked videos into the app's files directory and
 * deletes the originals. Every time the fragment is shown, getData rebuilds the folder list and
 * binds it. Import and folder creation go through dialogs whose callbacks come back into this
 * class. For non-subscribers a rewarded ad's success lands in onAdSuccess, where
 * isCreateFolderFlag picks between granting one more import and unlocking a folder. mPosition is
 * shared state that tells the name callback which folder to change.
 */
package com.bramerel.vaulty.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bramerel.vaulty.R
import com.bramerel.vaulty.base.PvaultyBaseMVPFragment
import com.bramerel.vaulty.bean.MediaBean
import com.bramerel.vaulty.bean.MediaFolderBean
import com.bramerel.vaulty.dialog.VaultyCreateFolderDialog
import com.bramerel.vaulty.dialog.VaultyImportDialog
import com.bramerel.vaulty.dialog.VaultyPermissionDialog
import com.bramerel.vaulty.dialog.VaultyVipDialog
import com.bramerel.vaulty.photo_video_library.Matisse
import com.bramerel.vaulty.photo_video_library.MimeType
import com.bramerel.vaulty.photo_video_library.engine.impl.GlideEngine
import com.bramerel.vaulty.photo_video_library.internal.entity.CaptureStrategy
import com.bramerel.vaulty.photo_video_library.listener.OnSelectedListener
import com.bramerel.vaulty.presenter.PvaultyMainPresenter
import com.bramerel.vaulty.ui.activity.AlbumActivity
import com.bramerel.vaulty.ui.activity.VaultyPayActivity
import com.bramerel.vaulty.ui.adapter.MediaAdapter
import com.bramerel.vaulty.ui.adapter.MediaFolderAdapter
import com.bramerel.vaulty.util.CommonUtil
import com.bramerel.vaulty.util.Utils
import com.bramerel.vaulty.util.VideoFolderSP
import com.bramerel.vaulty.util.VideoSP
import com.bramerel.vaulty.util.googlev.GoogleUtil
import com.bramerel.vaulty.util.googlev.payment.branch.PVSubBranchEvent
import com.bramerel.vaulty.view.IVaultyImportListener
import com.bramerel.vaulty.view.PVaultyAbstractView
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Acts as listener for its own dialogs and ads: the import, permission, VIP and folder-name
 * dialogs and GoogleUtil all receive this instance and call back into the overrides below.
 */
class PVaultyVideoFragment : PvaultyBaseMVPFragment<PvaultyMainPresenter, PVaultyAbstractView.MediaView>(),
    PVaultyAbstractView.MediaView, IVaultyImportListener, VaultyPermissionDialog.IPermissionListener,
    GoogleUtil.IAdListener, VaultyVipDialog.IVipListener, VaultyCreateFolderDialog.IFolderNameListener {

    /**
     * Created anew by each getData call, so setListener has to attach the click listeners again
     * right after.
     */
    var mediaFolderAdapter: MediaFolderAdapter? = null
    val videoAdapter = MediaAdapter()
    /**
     * Folders shown in the grid; index 0 is the folder every import is written into, and the last
     * entry is the one set to mediaFolderType 0 when a reward or subscription grants a folder.
     */
    private var mediaFolderList = arrayListOf<MediaFolderBean>()
    /**
     * Folder templates read from the videofolder.json asset; new folders are taken from it by
     * index, with mediaFolderList.size being the next index to add.
     */
    var dataList = arrayListOf<MediaFolderBean>()
    /**
     * Stored video records; its last entry supplies the id that the next import extends.
     */
    private var itemList = arrayListOf<MediaBean>()

    private var disposable = CompositeDisposable()
    /**
     * Folder index read by onFolderName, set by clicks, long clicks and vaultyNewFolder before the
     * name dialog opens.
     */
    private var mPosition: Int = 0
    /**
     * Tells onAdSuccess that the reward was watched for a folder, not for one more import;
     * onDismiss and the branches that finish or refuse folder creation reset it.
     */
    var isCreateFolderFlag = false
    /**
     * Folder cap: 5 without a subscription, 4 with one; getData sets it again on every call.
     */
    private var subDirectoryNum: Int = 5
    /**
     * When true, the next onFragmentShow sets the last folder to mediaFolderType 0, adds another
     * folder and opens the create dialog, then clears the flag.
     */
    var isSubEventFlag = false

    private var googleUtil = GoogleUtil()
    var rewardedAd: RewardedAd? = null

    private lateinit var inputStream: InputStream
    private lateinit var outputStream: FileOutputStream
    /**
     * The dialogs are built on first use because they need an attached context; context!! throws
     * if the fragment is detached at that moment.
     */
    private val progressDialog: ProgressDialog by lazy {
        ProgressDialog(context)
    }
    private val vaultyVipDialog: VaultyVipDialog by lazy {
        VaultyVipDialog(context!!, getString(R.string.dialog_ad_watch_video_title), this)
    }
    private val vaultyCreateFolderDialog: VaultyCreateFolderDialog by lazy {
        VaultyCreateFolderDialog(context!!, getString(R.string.dialog_create_folder_title), this)
    }
    private val vaultyReNameFolderDialog: VaultyCreateFolderDialog by lazy {
        VaultyCreateFolderDialog(context!!, getString(R.string.dialog_rename_folder_title), this)
    }
    private val permissionDialog by lazy {
        VaultyPermissionDialog(context!!, this)
    }
    private val importDialog by lazy {
        VaultyImportDialog(context!!, this)
    }
    private val rxPermissionPhoto by lazy {
        // Null when no activity is attached at first access, and it stays null, because a lazy
        // value is computed only once.
        activity?.let { RxPermissions(it) }
    }

    companion object {
        /**
         * Packs the type and a JSON string into the arguments bundle under the keys "type" and
         * "loadData".
         */
        fun newInstance(type: Int, dataListJson: String): PVaultyVideoFragment {
            val args = Bundle()
            val fragment = PVaultyVideoFragment()
            args.putInt("type", type)
            args.putString("loadData", dataListJson)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_video
    }

    /**
     * Ads are set up only when there is no subscription. The interstitial gets openPicker as its
     * callback, and the banner gets an adaptive size from getAdSize, which needs the fragment's
     * view to exist already.
     */
    override fun initView() {
        //init ad
        if (!GoogleUtil.isSubFlag) {
            subDirectoryNum = 5
            //init IntersititialAd
            googleUtil.initAd(this.activity!!, this@PVaultyVideoFragment)
            googleUtil.newInterstitialAd { openPicker() }
            //init BannerAd
            googleUtil.newBannerAd(view!!.findViewById(R.id.video_ad_banner_layout), getAdSize())

            //init RewardedAd
            rewardedAd = googleUtil.newAndLoadRewardAd()
        }
    }

    private fun openPicker() {
        // Remaining picks are the unlocked quota minus videos already stored in every folder, and
        // this caps how many the picker allows. For example, 3 unlocked with 1 stored allows 2.
        val remainVideoNum = VideoSP.currentUnLockRemainNum() - VideoSP.storedList().size
        // The result comes back through onActivityResult with REQUEST_CODE; camera capture is off,
        // so only existing videos can be picked.
        Matisse.from(this@PVaultyVideoFragment)
            .choose(MimeType.ofVideo())
            .countable(true)
            .capture(false)
            .showSingleMediaType(true)
            .captureStrategy(
                CaptureStrategy(true, "com.bramerel.vaulty.fileprovider", "test")
            )
            .imageEngine(GlideEngine())
            .maxSelectable(remainVideoNum)
            .originalEnable(true)
            .maxOriginalSize(10)
            .setOnSelectedListener(object : OnSelectedListener {
                // Nothing happens per selection; the picked paths are read only when the picker
                // returns.
                override fun onSelected(uriList: MutableList<Uri>, pathList: MutableList<String>) {

                }
            })
            .forResult(REQUEST_CODE, "video")

    }

    override fun getAbstractView(): PVaultyAbstractView {
        return super<PVaultyAbstractView.MediaView>.getAbstractView()
    }

    /**
     * Rebuilds state from scratch: folders and videos from storage when loginType is 0, templates
     * from the asset, then tops up the folder list. It runs on each show and again after each
     * imported video.
     */
    fun getData() {

        this.mediaFolderAdapter = MediaFolderAdapter(this.activity!!)

        view!!.findViewById<RecyclerView>(R.id.video_folder_recyclerView).layoutManager = GridLayoutManager(context, 2)
        view!!.findViewById<RecyclerView>(R.id.video_folder_recyclerView).adapter = mediaFolderAdapter

        // Only loginType 0 reads and writes the stored lists; other login types neither load nor
        // save them here.
        if (CommonUtil.loginType == 0) {
            mediaFolderList = VideoFolderSP.videoFolderList()
            this.itemList = VideoSP.videoContList()
        }
        val fileContent = ResourceUtils.readAssets2String("videofolder.json")
        dataList = Gson().fromJson(fileContent, object : TypeToken<ArrayList<MediaFolderBean>>() {}.type)

        // A subscriber gets an unlimited quota and loses the template at index 1, so the later
        // templates shift down by one.
        if (GoogleUtil.isSubFlag) {
            VideoSP.setUnLockRemainNum(Integer.MAX_VALUE)
            dataList.remove(dataList[1])
        }

        // A first run seeds the folder list with the first two templates.
        if (mediaFolderList.size <= 0) {
            for (i in 0..1) {
                if (CommonUtil.loginType == 0) VideoFolderSP.addVideoFolderList(dataList[i])
                mediaFolderList.add(dataList[i])
            }
        }

        // Adds one more folder when the template before the next index has mediaFolderType 0 and
        // the list is under the cap. For example, with 2 folders it checks dataList[1]; if that is
        // 0, dataList[2] is appended. At most one folder is added per call.
        if (!GoogleUtil.isSubFlag) {
            subDirectoryNum = 5
            when {
                mediaFolderList.size < subDirectoryNum -> {
                    if (dataList[mediaFolderList.size - 1].mediaFolderType == 0) {
                        if (CommonUtil.loginType == 0) VideoFolderSP.addVideoFolderList(dataList[mediaFolderList.size])
                        mediaFolderList.add(dataList[mediaFolderList.size])
                    }
                }
            }
        } else {
            // Subscribers get a cap of 4, and the ad area is hidden.
            subDirectoryNum = 4
            view!!.findViewById<ConstraintLayout>(R.id.video_ad_layout).visibility = View.GONE

            when {
                mediaFolderList.size < subDirectoryNum -> {
                    if (dataList[mediaFolderList.size - 1].mediaFolderType == 0) {
                        if (CommonUtil.loginType == 0) VideoFolderSP.addVideoFolderList(dataList[mediaFolderList.size])
                        mediaFolderList.add(dataList[mediaFolderList.size])
                    }
                }
            }
        }

        mediaFolderAdapter!!.setDatas(mediaFolderList)

        view!!.findViewById<RecyclerView>(R.id.video_cont_recyclerView).layoutManager = GridLayoutManager(context, 2)
        view!!.findViewById<RecyclerView>(R.id.video_cont_recyclerView).adapter = videoAdapter
        // The empty label depends on the stored video records.
        if (itemList.size <= 0) {
            view!!.findViewById<TextView>(R.id.video_none_one).visibility = View.VISIBLE
        } else {
            view!!.findViewById<TextView>(R.id.video_none_one).visibility = View.GONE
        }

        setListener()
    }

    private fun setListener() {
        mediaFolderAdapter!!.setOnItemClickListener(object : MediaFolderAdapter.IOnItemClickListener {
            override fun onItemClickListener(view: View, position: Int) {

                // With loginType 1, tapping a folder does nothing.
                if (CommonUtil.loginType == 1) return

                // The folder screen receives the current unlock quota under the key
                // "currentPhotoNum".
                val currentVideoNum = VideoSP.currentUnLockRemainNum()

                mPosition = position
                val intent = Intent(context, AlbumActivity::class.java)
                intent.putExtra("from", "video")
                intent.putExtra("pathName", mediaFolderAdapter!!.data[position].mediaFolderName)
                intent.putExtra("mediaFolder", mediaFolderAdapter!!.data[position])
                intent.putExtra("currentPhotoNum", currentVideoNum)
                startActivity(intent)
            }

            // A locked folder slot asks for a reward; because isCreateFolderFlag is set here,
            // onAdSuccess then grants a folder instead of an import.
            override fun onItemAdClickListener(view: View, position: Int) {
                mPosition = position
                isCreateFolderFlag = true
                vaultyVipDialog.show()
            }
        })

        mediaFolderAdapter!!.setOnItemLongClickListener(object : MediaFolderAdapter.IOnItemLongClickListener {
            // The rename dialog shares onFolderName with the create dialog; mPosition tells that
            // callback which folder to rename.
            override fun onItemLongClick(view: View, position: Int) {
                mPosition = position
                vaultyReNameFolderDialog.show()
            }
        })

        view!!.findViewById<ImageView>(R.id.video_add_cont).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Both storage permissions must be granted before the import dialog opens;
                // otherwise the permission dialog's right button requests them in onRightEvent.
                val write =
                    ContextCompat.checkSelfPermission(context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                val read =
                    ContextCompat.checkSelfPermission(context!!, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

                val permission = write && read
                if (permission) {
                    importDialog.show()
                } else {
                    permissionDialog.show()
                }

            }

        })
    }

    private val REQUEST_CODE = 23

    override fun initPresenter() {

    }

    /**
     * Width in dp for an anchored adaptive banner is the pixel width divided by density. For
     * example, 1080 px at density 2.75 gives 392.7, truncated to 392 dp.
     */
    private fun getAdSize(): AdSize {
        val display = this.activity!!.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density
        var adWidthPixel = view!!.findViewById<FrameLayout>(R.id.video_ad_banner_layout).width.toFloat()
        // the banner layout has no width before it is laid out, use the screen width then
        if (adWidthPixel == 0f) {
            adWidthPixel = outMetrics.widthPixels.toFloat()
        }
        val adWidth = (adWidthPixel / density).toInt()

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)

    }

    /**
     * Only a successful picker result is handled; a cancelled pick changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val importList = Matisse.obtainPathResult(data)
            importFile(importList as ArrayList<String>)
        }
    }


    @SuppressLint("CheckResult")
    private fun importFile(importList: ArrayList<String>) {

        // Target directory, for example files/com.bramerel.vaulty/video/<first folder name>/.
        val filePathL =
            "${context!!.filesDir.absolutePath}/com.bramerel.vaulty/video/${mediaFolderList.get(0).mediaFolderName}/"
        Observable.fromIterable(importList)
            .flatMap(object : Function<String, Observable<ArrayList<MediaBean>>> {
                override fun apply(str: String): Observable<ArrayList<MediaBean>> {
                    // Takes the name after the last slash; a path ending in "/" gives an empty
                    // name, so nothing is copied, but the list is still emitted.
                    val indexName = str.substring(str.lastIndexOf("/") + 1, str.length)
                    if (!TextUtils.isEmpty(indexName)) {
                        val oldFileFolder = File(filePathL)
                        if (oldFileFolder.exists()) {
                            oldFileFolder.delete()
                        }
                        if (!oldFileFolder.isDirectory) {
                            oldFileFolder.mkdirs()
                        }

                        // A vault file with the same name is kept; the new one gets the import
                        // time in front of its name.
                        var fileNew = File(filePathL + indexName)
                        if (fileNew.exists()) {
                            fileNew = File(filePathL + System.currentTimeMillis() + "_" + indexName)
                        }
                        // createNewFile returns false if the file appeared in the meantime, and
                        // then nothing is copied for this path.
                        if (!fileNew.exists() && !fileNew.isDirectory) {
                            if (fileNew.createNewFile()) {
                                val newFile = fileNew.absolutePath
                                if (!TextUtils.isEmpty(newFile)) {
                                    outputStream = FileOutputStream(newFile)
                                    // use closes both streams, on a failed copy too.
                                    outputStream.use {
                                        inputStream = FileInputStream(str)
                                        inputStream.use {
                                            // Copies in 1 MiB chunks until read returns -1.
                                            val buffer = ByteArray(1024 * 1024)
                                            var i: Int = 0
                                            while ((inputStream.read(buffer).also { i = it }) != -1) {
                                                outputStream.write(buffer, 0, i)
                                            }
                                        }
                                    }
                                    Thread.sleep(500)
                                    // The original is deleted only when it is a regular file; the
                                    // scan broadcast for its path lets the media store notice that
                                    // it is gone.
                                    val deleteFlag = if (File(str).isFile) File(str).delete() else false
                                    activity!!.sendBroadcast(
                                        Intent(
                                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.parse("file://$str"))
                                    )

                                    // A video is recorded only when its original was deleted; if
                                    // the source stays, the copy remains on disk without a record.
                                    if (deleteFlag) {
                                        val mediaBean = MediaBean()
                                        // Ids form a chain: the first video gets a fixed id, and
                                        // each later one is the previous id with "1" appended, for
                                        // example "A1" becomes "A11".
                                        if (itemList.size <= 0) {
                                            mediaBean.mediaId = "24i80de45a611b3a5"
                                        } else {
                                            mediaBean.mediaId = "${itemList.get(itemList.size - 1).mediaId}1"
                                        }
                                        mediaBean.isSelect = false
                                        mediaBean.mediaPath = newFile
                                        mediaBean.mediaOriginalPath = str
                                        mediaBean.mediaType = 0
                                        mediaBean.mediaDirectoryName = mediaFolderList.get(0).mediaFolderName
                                        itemList.add(mediaBean)

                                        // The first folder's path is set to the newest imported
                                        // file.
                                        mediaFolderList.get(0).mediaFolderPath = newFile
                                        VideoSP.addVideoContList(mediaBean)
                                        VideoFolderSP.addVideoFolderList(mediaFolderList.get(0))
                                    }
                                }
                            }
                        }
                    }
                    // Emits the same shared itemList for every path, whether or not that file was
                    // imported.
                    return Observable.just(itemList)
                }
            }, false, Integer.MAX_VALUE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(object : Consumer<Disposable> {
                override fun accept(t: Disposable) {
                    progressDialog.setTitle("Loading...")
                    progressDialog.show()
                }

            })
            .subscribe(object : Observer<ArrayList<MediaBean>> {
                override fun onSubscribe(d: Disposable) {
                    // Kept so that onDestroy can clear it and stop the import.
                    disposable.add(d)
                }

                override fun onNext(list: ArrayList<MediaBean>) {

                    val currentVideoNum = VideoSP.currentUnLockRemainNum()
                    VideoSP.setUnLockRemainNum(currentVideoNum)

                    // getData reloads the lists from storage, which now include the new record.
                    getData()
                    view!!.findViewById<TextView>(R.id.video_none_one).visibility = View.GONE
                }

                // An exception from any copy ends the whole import; files copied before it stay
                // imported.
                override fun onError(e: Throwable) {
                    progressDialog.dismiss()
                    ToastUtils.showLong(getString(R.string.vaulty_import_failed))
                }

                override fun onComplete() {

                    progressDialog.dismiss()
                }

            })
    }

    /**
     * Reward callback. Without the folder flag, it grants one more import and opens the picker at
     * once.
     */
    override fun onAdSuccess() {
        if (!isCreateFolderFlag) {
            //Import
            VideoSP.setUnLockRemainNum(VideoSP.currentUnLockRemainNum() + 1)
            openPicker()
        } else {
            //CreateFolder
            if (mediaFolderList.size != 2) {
                mediaFolderAdapter!!.data.get(mediaFolderList.size - 1).mediaFolderType = 0
                mediaFolderAdapter!!.notifyItemChanged(mediaFolderList.size - 1)
                VideoFolderSP.addVideoFolderList(mediaFolderAdapter!!.data.get(mediaFolderList.size - 1))

                if (mediaFolderList.size < 5) {
                    VideoFolderSP.addVideoFolderList(dataList[mediaFolderList.size])
                    mediaFolderList.add(dataList[mediaFolderList.size])
                }

            } else {
                VideoFolderSP.addVideoFolderList(dataList[mediaFolderList.size])
                mediaFolderList.add(dataList[mediaFolderList.size])
            }

            mediaFolderAdapter!!.setDatas(mediaFolderList)
            isCreateFolderFlag = false
            // The create dialog names the folder at mPosition through onFolderName.
            vaultyCreateFolderDialog.show()
        }
    }

    /**
     * Renames the folder at mPosition, first on disk and then in its record.
     */
    override fun onFolderName(name: String, dialog: Dialog) {

        val oldFolderPath =
            "${context!!.filesDir.absolutePath}/com.bramerel.vaulty/video/${mediaFolderAdapter!!.data[mPosition].mediaFolderName}"
        val newFolderPath = "${context!!.filesDir.absolutePath}/com.bramerel.vaulty/video/$name"
        val oldFile = File(oldFolderPath)
        val newFile = File(newFolderPath)

        // The directory on disk is renamed before the bean, so videos stay under the folder's
        // current name. A folder with no directory yet is renamed in the list alone; one whose
        // directory cannot be renamed, say onto another folder that holds videos, stays as it is.
        if (oldFile.exists() && !oldFile.renameTo(newFile)) return

        // The previous name is kept in mediaFolderOName before it is overwritten.
        mediaFolderAdapter!!.data[mPosition].mediaFolderOName = mediaFolderAdapter!!.data[mPosition].mediaFolderName

        mediaFolderAdapter!!.data[mPosition].mediaFolderName = name
        mediaFolderAdapter!!.data[mPosition].mediaFolderType = 0
        // Swaps the path prefix, for example .../video/Old/a.mp4 becomes .../video/New/a.mp4; an
        // empty path stays empty.
        mediaFolderAdapter!!.data[mPosition].mediaFolderPath =
            mediaFolderAdapter!!.data[mPosition].mediaFolderPath.replace(oldFolderPath, newFolderPath)
        VideoFolderSP.addVideoFolderList(mediaFolderAdapter!!.data[mPosition])
        mediaFolderAdapter!!.notifyItemChanged(mPosition)
    }

    /**
     * getData runs first, so the folders are rebuilt before the flag is handled.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        Utils.showBottomUIMenu(activity!!.window)
        getData()

        if (isSubEventFlag) {
            isSubEventFlag = false
            mediaFolderAdapter!!.data.get(mediaFolderList.size - 1).mediaFolderType = 0
            mediaFolderAdapter!!.notifyItemChanged(mediaFolderList.size - 1)
            VideoFolderSP.addVideoFolderList(mediaFolderAdapter!!.data.get(mediaFolderList.size - 1))

            // Below four folders the next template is used. From four on, a new record with
            // mediaFolderType 1 is built and named from the count: a size of 4 gives "Ablum(4)"
            // and an id ending in 4.
            if (mediaFolderList.size < 4) {
                VideoFolderSP.addVideoFolderList(dataList[mediaFolderList.size])
                mediaFolderList.add(dataList[mediaFolderList.size])
            } else {
                val mMediaFolderBean = MediaFolderBean()
                mMediaFolderBean.mediaFolderId = "absq3wrpinwn4${mediaFolderList.size}"
                mMediaFolderBean.mediaFolderPath = ""
                mMediaFolderBean.mediaFolderType = 1
                mMediaFolderBean.mediaFolderName = "Ablum(${mediaFolderList.size})"
                mMediaFolderBean.mediaFolderNum = 0
                mMediaFolderBean.mediaFolderOName = ""
                VideoFolderSP.addVideoFolderList(mMediaFolderBean)

                mediaFolderList.add(mMediaFolderBean)
            }

            mediaFolderAdapter!!.setDatas(mediaFolderList)
            vaultyCreateFolderDialog.show()
        }

    }

    /**
     * Presenter list callback; nothing is done with it here.
     */
    override fun onGetList(type: Int, list: ArrayList<MediaBean>, maxFlag: Boolean) {
    }

    override fun onRightEvent(dialog: Dialog) {
        permissionDialog.dismiss()
        // The single Boolean is true only when both permissions are granted, and only then does
        // the import dialog open.
        rxPermissionPhoto!!.request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe(Consumer<Boolean> { t ->
            if (t) {
                importDialog.show()
            }
        })
    }

    override fun onSubEvent() {
        // Logs the subscribe tap and opens the payment screen with "mpay" set to 4.
        PVSubBranchEvent.logSubButtonEvent(GoogleUtil.BRANCH_EVENT_PAY_VIP_MEDIA)
        val intent = Intent(context, VaultyPayActivity::class.java)
        intent.putExtra("mpay", 4)
        startActivity(intent)
    }

    override fun onWatchEvent() {

        // rewardedAd is loaded in initView only when there is no subscription; this fragment is
        // passed as the ad listener.
        googleUtil.setActivity(this@PVaultyVideoFragment.activity!!)
        googleUtil.showRewardAd(rewardedAd!!, this@PVaultyVideoFragment)
    }

    /**
     * Closing the VIP dialog without a reward means the next reward counts as an import again.
     */
    override fun onDismiss() {
        isCreateFolderFlag = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes of any running import, so its callbacks no longer reach this fragment.
        disposable.clear()
    }

    override fun vaultyImport(dialog: Dialog) {
        // With the quota used up, the VIP dialog offers a rewarded ad or a subscription. Otherwise
        // a subscriber gets the picker at once; others see an interstitial, and the callback given
        // to newInterstitialAd in initView opens the picker.
        val currentVideoNum = VideoSP.currentUnLockRemainNum() - VideoSP.storedList().size
        if (currentVideoNum <= 0) {
            vaultyVipDialog.show()
        } else if (GoogleUtil.isSubFlag) {
            openPicker()
        } else {
            googleUtil.showInterst()
        }
    }

    /**
     * mPosition is set to the current size, which is the index the new folder will take, so the
     * name dialog renames that folder. Non-subscribers must watch a reward first and are stopped
     * at five folders.
     */
    override fun vaultyNewFolder(dialog: Dialog) {
        mPosition = mediaFolderList.size
        isCreateFolderFlag = true
        if (!GoogleUtil.isSubFlag) {
            if (mediaFolderList.size == 5) {
                ToastUtils.showLong(getString(R.string.vaulty_cont_ablum_num))
                // No folder is offered, so the next reward goes to import again.
                isCreateFolderFlag = false
                return
            }
            vaultyVipDialog.setIconTag(R.drawable.pay_storage)
            vaultyVipDialog.show()
        } else {

            // Subscribers get the last folder set to type 0 and the next folder added at once,
            // with no count limit; from four folders on, new records are built instead of taken
            // from the templates.
            mediaFolderAdapter!!.data.get(mediaFolderList.size - 1).mediaFolderType = 0
            mediaFolderAdapter!!.notifyItemChanged(mediaFolderList.size - 1)
            VideoFolderSP.addVideoFolderList(mediaFolderAdapter!!.data.get(mediaFolderList.size - 1))

            if (mediaFolderList.size < 4) {
                VideoFolderSP.addVideoFolderList(dataList[mediaFolderList.size])
                mediaFolderList.add(dataList[mediaFolderList.size])
            } else {
                val mMediaFolderBean = MediaFolderBean()
                mMediaFolderBean.mediaFolderId = "absq3wrpinwn4${mediaFolderList.size}"
                mMediaFolderBean.mediaFolderPath = ""
                mMediaFolderBean.mediaFolderType = 1
                mMediaFolderBean.mediaFolderName = "Ablum(${mediaFolderList.size})"
                mMediaFolderBean.mediaFolderNum = 0
                mMediaFolderBean.mediaFolderOName = ""
                VideoFolderSP.addVideoFolderList(mMediaFolderBean)

                mediaFolderList.add(mMediaFolderBean)
            }
            mediaFolderAdapter!!.setDatas(mediaFolderList)

            vaultyCreateFolderDialog.show()
        }
    }

}
