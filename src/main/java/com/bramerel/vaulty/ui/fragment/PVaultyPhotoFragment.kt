/*
 * Runs the photo vault screen: a grid of folders and a grid of imported photos, rebuilt from
 * stored lists and a bundled folder template each time getData runs. An import goes from the add
 * button through a storage permission check, the import dialog and a quota check, then through
 * either the VIP dialog, an interstitial ad or the Matisse picker. The picked paths return in
 * onActivityResult, and importFile copies each file into the first folder's directory and deletes
 * the original. It records each photo in PhotoSP and the folder in PhotoFolderSP. Folder dialogs
 * share mPosition, and isCreateFolderFlag decides whether a rewarded ad grants import quota or a
 * folder.
 */
package com.bramerel.vaulty.ui.fragment

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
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
import com.bramerel.vaulty.presenter.PvaultyMainPresenter
import com.bramerel.vaulty.ui.activity.AlbumActivity
import com.bramerel.vaulty.ui.activity.VaultyPayActivity
import com.bramerel.vaulty.ui.adapter.MediaAdapter
import com.bramerel.vaulty.ui.adapter.MediaFolderAdapter
import com.bramerel.vaulty.util.CommonUtil
import com.bramerel.vaulty.util.PhotoFolderSP
import com.bramerel.vaulty.util.PhotoSP
import com.bramerel.vaulty.util.Utils
import com.bramerel.vaulty.util.googlev.GoogleUtil
import com.bramerel.vaulty.util.googlev.payment.branch.PVSubBranchEvent
import com.bramerel.vaulty.view.IVaultyImportListener
import com.bramerel.vaulty.view.PVaultyAbstractView

import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.Serializable

class PVaultyPhotoFragment : PvaultyBaseMVPFragment<PvaultyMainPresenter, PVaultyAbstractView.MediaView>(),
    PVaultyAbstractView.MediaView,
    IVaultyImportListener, VaultyPermissionDialog.IPermissionListener, GoogleUtil.IAdListener,
    VaultyVipDialog.IVipListener, VaultyCreateFolderDialog.IFolderNameListener {

    /**
     * Null until the first getData call, which replaces it with a new adapter every time, so
     * setListener must run again after each replacement.
     */
    var photoFolderAdapter: MediaFolderAdapter? = null
    /**
     * Created once and only re-attached to the photo RecyclerView by getData.
     */
    val photoAdapter = MediaAdapter()
    /**
     * Folders shown in the grid. getData reloads them from PhotoFolderSP when loginType is 0, and
     * importFile always writes into index 0.
     */
    private var photoFolderList = ArrayList<MediaFolderBean>()
    /**
     * getData may append one template folder while the folder count is below this value. It is 5
     * for non-subscribers and 4 for subscribers.
     */
    private var subDirectoryNum = 5
    /**
     * Template folders parsed from the photofolder.json asset. New folders are taken by the index
     * equal to photoFolderList.size, so a list of n folders gets dataList[n] next.
     */
    var dataList = ArrayList<MediaFolderBean>()
    private val progressDialog: ProgressDialog by lazy { ProgressDialog(context) }
    /**
     * Adapter position used by the rename and create dialogs and by onFolderName. It is set just
     * before those dialogs open.
     */
    private var mPosition: Int = 0
    /**
     * Holds the import subscription so that onDestroy can dispose it.
     */
    private var disposable: CompositeDisposable = CompositeDisposable()
    /**
     * Imported photo records. They are reloaded from PhotoSP in getData and appended to in
     * importFile, where the last record's id seeds the next one.
     */
    private var itemList = ArrayList<MediaBean>()
    /**
     * Routes onAdSuccess: when true, a reward unlocks or adds a folder; when false, it grants
     * import quota.
     */
    var isCreateFolderFlag = false
    private var photoFolderEnabledNum = 0

    /**
     * The create and rename dialogs are the same dialog type with this fragment as listener, so
     * both end in onFolderName and act on the folder at mPosition.
     */
    private val vaultyCreateFolderDialog by lazy { VaultyCreateFolderDialog(context!!, getString(R.string.dialog_create_folder_title), this) }
    private val vaultyReNameFolderDialog by lazy { VaultyCreateFolderDialog(context!!, getString(R.string.dialog_rename_folder_title), this) }
    /**
     * Reports a subscribe choice through onSubEvent and a watch-ad choice through onWatchEvent.
     */
    private val vaultyVipDialog by lazy { VaultyVipDialog(context!!, getString(R.string.dialog_ad_watch_photo_title), this) }
    private val permissionDialog by lazy { VaultyPermissionDialog(context!!, this) }
    private val importDialog by lazy { VaultyImportDialog(context!!, this) }
    /**
     * Needs an attached activity; if there is none on first access, the lazy value stays null.
     */
    private val rxPermissionPhoto by lazy { activity?.let { RxPermissions(it) } }

    /**
     * Passed to Matisse.forResult and matched in onActivityResult.
     */
    private val REQUEST_CODE = 23

    private var googleUtil = GoogleUtil()
    var rewardedAd: RewardedAd? = null
    /**
     * When set, the next onFragmentShow adds one folder and opens the create dialog, then clears
     * the flag.
     */
    var isSubEventFlag = false

    /**
     * Measures the banner container and falls back to the screen width when the container has not
     * been laid out yet and reports 0. The pixels are divided by density to get dp; for example,
     * 1080 px at density 2.75 gives 392.
     */
    private fun getAdSize(): AdSize {
        val display = activity!!.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density
        val adView = requireView().findViewById<FrameLayout>(R.id.photo_ad_banner_layout)
        var adWidthPixels = adView.width.toFloat()
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }

        // 获取自适应横幅尺寸的辅助方法。
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
    }

    override fun initPresenter() {

    }

    /**
     * Sets up ads only for non-subscribers. The interstitial's callback opens the picker, and the
     * rewarded ad kept here is the one onWatchEvent shows.
     */
    override fun initView() {
        if (!GoogleUtil.isSubFlag) {
            googleUtil.initAd(activity!!, this)
            googleUtil.newInterstitialAd { openPicker() }
            rewardedAd = googleUtil.newAndLoadRewardAd()
            googleUtil.newBannerAd(requireView().findViewById(R.id.photo_ad_banner_layout), getAdSize())
        }


    }

    private fun openPicker() {
        // The picker limit is the unlocked quota minus the photos already stored in every folder.
        // Example: 10 unlocked and 7 stored allows 3 more.
        val currentPhotoNum = PhotoSP.currentUnLockRemainNum() - PhotoSP.storedList().size
        // Images only and no camera capture. The chosen paths come back to onActivityResult under
        // REQUEST_CODE.
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .countable(true)
            .capture(false)
            .showSingleMediaType(true)
            .captureStrategy(CaptureStrategy(true, "com.bramerel.vaulty.fileprovider", "test"))
            .imageEngine(GlideEngine())
            .maxSelectable(currentPhotoNum)
            .originalEnable(true)
            .maxOriginalSize(10)
            .setOnSelectedListener(InitViewSelectedListener)
            .forResult(REQUEST_CODE, "image")
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_photo
    }

    override fun getAbstractView(): PVaultyAbstractView {
        return super<PVaultyAbstractView.MediaView>.getAbstractView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the import subscription so its callbacks stop reaching a destroyed view.
        disposable.clear()
    }

    override fun onDismiss() {
        // Resets the flag so that a later reward counts as import quota.
        isCreateFolderFlag = false
    }

    /**
     * Rebuilds the grids and then, if isSubEventFlag is set, adds a folder as the subscriber
     * branch of vaultyNewFolder does: the next template folder while there are fewer than 4,
     * otherwise a generated folder.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        Utils.showBottomUIMenu(activity!!.window)
        getData()
        if (isSubEventFlag) {
            isSubEventFlag = false
            if (photoFolderList.size < 4) {
                PhotoFolderSP.addPhotoFolderList(dataList[photoFolderList.size])
                this.photoFolderList.add(dataList[photoFolderList.size])
            } else {
                // The generated name and id use the count before adding; with 4 folders the name
                // is "Ablum(4)" and the id ends in 4.
                val mediaFolderBean = MediaFolderBean()
                mediaFolderBean.mediaFolderId = "bbsq3wrpinwn4" + photoFolderList.size
                mediaFolderBean.mediaFolderPath = ""
                mediaFolderBean.mediaFolderType = 1
                mediaFolderBean.mediaFolderName = "Ablum(" + photoFolderList.size + ")"
                mediaFolderBean.mediaFolderNum = 0
                mediaFolderBean.mediaFolderOName = ""
                PhotoFolderSP.addPhotoFolderList(mediaFolderBean)
                photoFolderList.add(mediaFolderBean)
            }
            photoFolderAdapter!!.setDatas(photoFolderList)
            vaultyCreateFolderDialog.show()
        }
    }

    override fun onGetList(page: Int, list: ArrayList<MediaBean>, hasMore: Boolean) {

    }

    private lateinit var outputStream: FileOutputStream
    private lateinit var inputStream: InputStream

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Matisse.obtainPathResult gives file paths, not URIs, which importFile reads
            // directly.
            val list = Matisse.obtainPathResult(data)
            importFile(list as ArrayList<String>)
        }
    }

    @SuppressLint("CheckResult")
    private fun importFile(list: ArrayList<String>) {
        // Every import goes into the directory named after the first folder; for a folder named
        // Camera this is <filesDir>/com.bramerel.vaulty/image/Camera/.
        val filePathL = "${context!!.filesDir.absolutePath}/com.bramerel.vaulty/image/${photoFolderList[0].mediaFolderName}/"
        // flatMap handles each picked path on the io scheduler and emits the whole itemList once
        // per path, so onNext runs once per file.
        val flowable = Observable.fromIterable(list)
        flowable.flatMap(object : Function<String, ObservableSource<ArrayList<MediaBean>>> {
            override fun apply(name: String): ObservableSource<ArrayList<MediaBean>> {
                // Takes the text after the last '/'. A path ending in '/' gives an empty name, so
                // nothing is copied, but itemList is still emitted.
                val newName = name.substring(name.lastIndexOf("/") + 1, name.length)
                if (!TextUtils.isEmpty(newName)) {
                    val imageDir = File(filePathL)
                    if (imageDir.exists()) {
                        imageDir.delete()
                    }
                    if (!imageDir.isDirectory) {
                        imageDir.mkdirs()
                    }
                    var newFile = File(filePathL + newName)
                    // A file with the same name in the folder is kept; the new one gets the
                    // import time in front of its name.
                    if (newFile.exists()) {
                        newFile = File(filePathL + System.currentTimeMillis() + "_" + newName)
                    }
                    // createNewFile returns false if the file appeared after the exists check;
                    // nothing is copied in that case.
                    if (!newFile.exists() && !newFile.isDirectory && newFile.createNewFile()) {
                        val newFilePath = newFile.absolutePath
                        if (!TextUtils.isEmpty(newFilePath)) {
                            outputStream = FileOutputStream(newFilePath)
                            // use closes both streams, on a failed copy too.
                            outputStream.use {
                                inputStream = FileInputStream(name)
                                inputStream.use {
                                    // Copies through a 1 MiB buffer and writes only the len bytes
                                    // that each read returned.
                                    val bufferTemp = ByteArray(1024 * 1024)
                                    var len: Int
                                    while (inputStream.read(bufferTemp).also { len = it } != -1) {
                                        outputStream.write(bufferTemp, 0, len)
                                    }
                                }
                            }
                            // The original is deleted only when it is a regular file. The record
                            // is added only if that delete succeeds, so a copy whose original
                            // remains is not recorded.
                            val toDeletFile = File(name)
                            val delete = if (toDeletFile.isFile) {
                                toDeletFile.delete()
                            } else {
                                false
                            }
                            // Asks the media scanner to rescan the original path.
                            context!!.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + name)))
                            if (delete) {
                                val item = MediaBean()
                                // The first record gets a fixed id, and each later one appends "1"
                                // to the previous id, so the third id is the fixed id followed by
                                // "11".
                                if (itemList.size <= 0) {
                                    item.mediaId = "24i80de45a611b3a5"
                                } else {
                                    item.mediaId = itemList[itemList.size - 1].mediaId + "1"
                                }
                                item.isSelect = false
                                item.mediaPath = newFilePath
                                item.mediaOriginalPath = name
                                item.mediaType = 0
                                item.mediaDirectoryName = photoFolderList[0].mediaFolderName
                                itemList.add(item)
                                // The folder's path becomes the newest file, and the folder record
                                // is saved again with it.
                                photoFolderList[0].mediaFolderPath = newFilePath
                                PhotoSP.addPhotoContList(item)
                                PhotoFolderSP.addPhotoFolderList(photoFolderList[0])
                            }
                        }
                    }
                }
                // Emitted even when no file was copied for this path.
                return Observable.just(itemList)
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { progressDialog.setTitle("Loading..."); progressDialog.show() }
            .subscribe(object : Observer<ArrayList<MediaBean>> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                // getData reloads folders and photos from storage, so the grid reflects what
                // importFile saved, and the empty label is hidden.
                override fun onNext(t: ArrayList<MediaBean>) {
                    val remainNum = PhotoSP.currentUnLockRemainNum()
                    PhotoSP.setUnLockRemainNum(remainNum)
                    getData()
                    val tv = requireView().findViewById<TextView>(R.id.photo_none_one)
                    tv.visibility = View.GONE
                }

                // An exception from any file ends the whole stream, so files after it are not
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
     * Each call rebuilds both layout managers and the folder adapter and reloads the lists from
     * storage when loginType is 0. It reparses the template, may add folders, updates the empty
     * label and then re-registers the listeners on the new adapter.
     */
    fun getData() {
        photoFolderAdapter = MediaFolderAdapter(activity!!)
        val gridLayoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.photo_folder_recyclerView).layoutManager = gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.photo_folder_recyclerView).adapter = photoFolderAdapter
        val photoLayout = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.photo_cont_recyclerView).layoutManager = photoLayout
        requireView().findViewById<RecyclerView>(R.id.photo_cont_recyclerView).adapter = photoAdapter
        if (CommonUtil.loginType == 0) {
            photoFolderList = PhotoFolderSP.photoFolderList()
            itemList = PhotoSP.photoContList()
        }

        val folderJson = ResourceUtils.readAssets2String("photofolder.json")
        val type = object : TypeToken<ArrayList<MediaFolderBean>>() {}.type
        dataList = Gson().fromJson(folderJson, type)

        // Subscribers get Int.MAX_VALUE quota, and template entry 1 is removed, which shifts every
        // later template index down by one. The removal repeats on every call because dataList is
        // freshly parsed each time.
        if (GoogleUtil.isSubFlag) {
            PhotoSP.setUnLockRemainNum(Int.MAX_VALUE)
            dataList.remove(dataList[1])
        }
        // An empty folder list is seeded with template entries 0 and 1, which are persisted only
        // when loginType is 0.
        if (photoFolderList.size <= 0) {
            for (i in 0..1) {
                if (CommonUtil.loginType == 0) PhotoFolderSP.addPhotoFolderList(dataList[i])
                this.photoFolderList.add(dataList[i])
            }
        }

        var lastListIndex: Int = photoFolderList.size - 1
        if (!GoogleUtil.isSubFlag) {
            subDirectoryNum = 5
        } else {
            lastListIndex = photoFolderList.size - 1
            subDirectoryNum = 4
            val view = requireView().findViewById<ConstraintLayout>(R.id.photo_ad_layout)
            view.visibility = View.GONE
        }
        // If the template entry at the last folder's index has type 0, the next template entry is
        // appended; with 3 folders and dataList[2] of type 0, dataList[3] is added.
        if (photoFolderList.size < subDirectoryNum) {
            if (dataList[lastListIndex].mediaFolderType == 0) {
                if (CommonUtil.loginType == 0) PhotoFolderSP.addPhotoFolderList(dataList[photoFolderList.size])
                this.photoFolderList.add(dataList[photoFolderList.size])
            }
        }
        photoFolderAdapter!!.setDatas(photoFolderList)
        // The "none" label shows only when there are no imported photos.
        if (itemList.size <= 0) {
            val tv = requireView().findViewById<TextView>(R.id.photo_none_one)
            tv.visibility = View.VISIBLE
        } else {
            val tv = requireView().findViewById<TextView>(R.id.photo_none_one)
            tv.visibility = View.GONE
        }

        setListener()
    }

    private fun setListener() {
        // With loginType 1 a click does nothing. Otherwise it opens AlbumActivity with the folder,
        // its name and the unlocked quota.
        photoFolderAdapter!!.setOnItemClickListener(object : MediaFolderAdapter.IOnItemClickListener {
            override fun onItemClickListener(view: View, position: Int) {
                if (CommonUtil.loginType == 1) {
                } else {
                    mPosition = position
                    val photoNum = PhotoSP.currentUnLockRemainNum()
                    val intent = Intent(context, AlbumActivity::class.java)
                    intent.putExtra("from", "image")
                    intent.putExtra("pathName", photoFolderAdapter!!.data[position].mediaFolderName)
                    intent.putExtra("mediaFolder", photoFolderAdapter!!.data[position] as Serializable)
                    intent.putExtra("currentPhotoNum", photoNum)
                    startActivity(intent)
                }
            }

            // Setting the flag makes a reward from the VIP dialog go to folders instead of quota.
            override fun onItemAdClickListener(view: View, position: Int) {
                mPosition = position
                isCreateFolderFlag = true
                vaultyVipDialog.show()
            }
        })
        // Long-press opens the rename dialog for that folder; onFolderName then uses mPosition.
        photoFolderAdapter!!.setOnItemLongClickListener(object : MediaFolderAdapter.IOnItemLongClickListener {
            override fun onItemLongClick(view: View, position: Int) {
                mPosition = position
                vaultyReNameFolderDialog.show()
            }
        })
        requireView().findViewById<ImageView>(R.id.photo_add_cont).setOnClickListener {
            // Both storage permissions must be granted; otherwise the permission dialog opens, and
            // its right button requests them in onRightEvent.
            val flag1 = ContextCompat.checkSelfPermission(context!!, WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED
            val flag2 = ContextCompat.checkSelfPermission(context!!, READ_EXTERNAL_STORAGE) == PERMISSION_GRANTED
            val permission = if (flag1 && flag2) true else false
            if (!permission) {
                permissionDialog.show()
            } else {
                importDialog.show()
            }
        }
    }

    /**
     * Renames the folder's directory and then updates the adapter entry at mPosition. The old name
     * is kept in mediaFolderOName, the type is set to 0, and the path prefix is swapped, so
     * ".../image/Old/a.jpg" becomes ".../image/New/a.jpg".
     */
    override fun onFolderName(name: String, dialog: Dialog) {
        //修改磁盘名字
        val oldName = "${context!!.filesDir.absolutePath}/com.bramerel.vaulty/image/${photoFolderList[mPosition].mediaFolderName}"
        val newName = "${context!!.filesDir.absolutePath}/com.bramerel.vaulty/image/${name}"
        val oldFile = File(oldName)
        val newFile = File(newName)//此处写修改后的文件名
        // A folder whose directory cannot be renamed, say onto another that holds photos, stays.
        if (oldFile.exists() && !oldFile.renameTo(newFile)) return
        // 修改文件夹
        photoFolderAdapter!!.data[mPosition].mediaFolderOName = photoFolderAdapter!!.data[mPosition].mediaFolderName
        photoFolderAdapter!!.data[mPosition].mediaFolderName = name
        photoFolderAdapter!!.data[mPosition].mediaFolderType = 0
        photoFolderAdapter!!.data[mPosition].mediaFolderPath = photoFolderAdapter!!.data[mPosition].mediaFolderPath.replace(oldName, newName)
        photoFolderAdapter!!.data[mPosition].mediaFolderNum = photoFolderAdapter!!.data[mPosition].mediaFolderNum

        // Saves the changed entry and redraws only that item.
        PhotoFolderSP.addPhotoFolderList(photoFolderAdapter!!.data[mPosition])
        photoFolderAdapter!!.notifyItemChanged(mPosition)
    }

    override fun onRightEvent(dialog: Dialog) {
        permissionDialog.dismiss()
        // RxPermissions emits true only when both permissions are granted; only then does the
        // import dialog open.
        rxPermissionPhoto!!.request(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
            .subscribe { permission -> if (permission) importDialog.show() }
    }

    // 导入回调
    override fun vaultyImport(dialog: Dialog) {
        // At zero or less remaining quota, the VIP dialog offers a subscription or a reward.
        // Otherwise a subscriber gets the picker at once, others through the interstitial's close.
        val remainNum = PhotoSP.currentUnLockRemainNum() - PhotoSP.storedList().size
        if (remainNum <= 0) {
            vaultyVipDialog.show()
        } else if (GoogleUtil.isSubFlag) {
            openPicker()
        } else {
            googleUtil.showInterst()
        }
    }

    override fun vaultyNewFolder(dialog: Dialog) {
        // The new folder will sit at the current size, so mPosition points at it.
        mPosition = photoFolderList.size
        isCreateFolderFlag = true

        if (!GoogleUtil.isSubFlag) {
            // Non-subscribers stop at 5 folders. Below that, the VIP dialog must be rewarded, and
            // onAdSuccess then adds the folder.
            if (photoFolderList.size == 5) {
                ToastUtils.showLong(getString(R.string.vaulty_cont_ablum_num))
                // No folder is offered, so the next reward goes to import again.
                isCreateFolderFlag = false
                return
            } else {
                vaultyVipDialog.setIconTag(R.drawable.pay_storage)
                vaultyVipDialog.show()
            }
        } else {
            // Subscribers get a folder at once: the next template entry while there are fewer than
            // 4 folders, otherwise a generated "Ablum(n)" folder of type 1.
            if (photoFolderList.size < 4) {
                PhotoFolderSP.addPhotoFolderList(dataList[photoFolderList.size])
                this.photoFolderList.add(dataList[photoFolderList.size])
            } else {
                val mediaFolderBean = MediaFolderBean()
                mediaFolderBean.mediaFolderId = "bbsq3wrpinwn4" + photoFolderList.size
                mediaFolderBean.mediaFolderPath = ""
                mediaFolderBean.mediaFolderType = 1
                mediaFolderBean.mediaFolderName = "Ablum(" + photoFolderList.size + ")"
                mediaFolderBean.mediaFolderNum = 0
                mediaFolderBean.mediaFolderOName = ""
                PhotoFolderSP.addPhotoFolderList(mediaFolderBean)
                photoFolderList.add(mediaFolderBean)
            }
            photoFolderAdapter!!.setDatas(photoFolderList)
            vaultyCreateFolderDialog.show()
        }
    }

    override fun onSubEvent() {
        // Logs the subscribe button event and opens the payment screen.
        PVSubBranchEvent.logSubButtonEvent(GoogleUtil.BRANCH_EVENT_PAY_VIP_MEDIA)
        val intent = Intent(context, VaultyPayActivity::class.java)
        intent.putExtra("mpay", 4)
        startActivity(intent)
    }

    override fun onWatchEvent() {
        googleUtil.setActivity(activity!!)
        // rewardedAd is loaded only in initView, which skips non-subscriber ads setup for
        // subscribers.
        googleUtil.showRewardAd(rewardedAd!!, this)
    }

    override fun onAdSuccess() {
        // A quota reward adds 3 to the unlocked count and reopens the picker; with 10 unlocked and
        // 10 stored, it becomes 13, and the picker allows 3.
        if (!isCreateFolderFlag) {
            PhotoSP.setUnLockRemainNum(PhotoSP.currentUnLockRemainNum() + 3)
            openPicker()
        } else {
            // With exactly two folders, the next template entry is appended. Otherwise the last
            // folder is set to type 0 and saved, and the next template entry is appended while
            // there are fewer than 5.
            if (photoFolderList.size != 2) {
                val photoFolderAdapter = photoFolderAdapter!!.data[photoFolderList.size - 1]
                photoFolderAdapter.mediaFolderType = 0
                this.photoFolderAdapter!!.notifyItemChanged(photoFolderList.size - 1)
                PhotoFolderSP.addPhotoFolderList(this.photoFolderAdapter!!.data[photoFolderList.size - 1])
                if (photoFolderList.size < 5) {
                    PhotoFolderSP.addPhotoFolderList(dataList[photoFolderList.size])
                    this.photoFolderList.add(dataList[photoFolderList.size])
                }
            } else {
                PhotoFolderSP.addPhotoFolderList(dataList[photoFolderList.size])
                this.photoFolderList.add(dataList[photoFolderList.size])
            }
            photoFolderAdapter!!.setDatas(photoFolderList)
            // Clears the flag before the create dialog opens, so a later reward counts as quota
            // again.
            isCreateFolderFlag = false
            vaultyCreateFolderDialog.show()
        }
    }

    companion object {
        /**
         * Stores type and the JSON string in the arguments under the keys "type" and "loadData".
         */
        fun newInstance(type: Int, dataListJson: String): PVaultyPhotoFragment {
            val instance = PVaultyPhotoFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("loadData", dataListJson)
            instance.arguments = bundle
            return instance
        }
    }

}
