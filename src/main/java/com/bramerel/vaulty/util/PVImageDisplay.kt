/*
 * Loads images into ImageViews through Glide with center-crop and rounded corners, and builds
 * reusable RequestOptions with shared placeholder and error images. It also compresses a Bitmap to
 * JPEG of about 200 KB or less, writes it into a folder, adds the bitmap to the gallery and sends
 * a media-scan broadcast for the file.
 */
package com.bramerel.vaulty.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

object PVImageDisplay {

    /**
     * view must be non-null because of the !! on the next line; data is any model Glide can load,
     * and placeholderId defaults to 0.
     */
    fun display(view : ImageView?, data : Any?,cornerDp : Int, placeholderId : Int = 0) {
        val requestManager = Glide.with(view!!.context)
        // Two Int arguments resolve to this object's RoundedCorners function, not to Glide's
        // class.
        val builder = requestManager.load(data).apply(RoundedCorners(cornerDp, placeholderId))
        builder.into(view)
    }

    fun RoundedCorners(cornerDp : Int, placeholderId : Int): RequestOptions {
        // The one-argument RoundedCorners here is Glide's transformation. CenterCrop runs first,
        // so the corners are rounded on the cropped bounds.
        return getOption(placeholderId).transforms(CenterCrop(), RoundedCorners(cornerDp))
    }

    fun getOption(placeholderId : Int): RequestOptions {
        // The same resource is used for both the placeholder and the error image, and dontAnimate
        // turns off the crossfade.
        return RequestOptions()
            .placeholder(placeholderId)
            .error(placeholderId)
            .dontAnimate()
    }

    fun sourceOption(placeholderId: Int): RequestOptions {
        // RESOURCE caches the decoded and transformed result on disk.
        return getOption(placeholderId).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
    }

    fun skipOption(placeholderId: Int): RequestOptions {
        return getOption(placeholderId).centerCrop().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
    }

    fun onCompressImage2Gallery(photoCache : Bitmap, context: Context,folderNameO : String, fileNameO: String) : File? {
        val baos = ByteArrayOutputStream()
        //如果要压缩图片质量的话
        var options = 100 //默认的不压缩
        photoCache.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        // Integer KB, so up to 200 KB plus 1023 bytes counts as 200 and stops the loop. Example:
        // 260 KB at quality 100 and 190 KB at 90 stops at 90. Quality only goes down to 10, so the
        // output can still be over 200 KB.
        while (baos.toByteArray().size / 1024 > 200 && options > 10) { //循环判断，如果压缩后图片是大于200kb，再继续进行压缩
            baos.reset()//清空baos
            if (options > 10) { //如果不加这个判断的话，可以压到最小0kb
                options -= 10//每次都减少10
            }
            photoCache.compress(Bitmap.CompressFormat.JPEG, options, baos)//按压缩后的数据存放到baos中
        }
        var compressImageFile : File ?= null
        try {
            val file = File(folderNameO)
            if(!file.exists()) {
                file.mkdirs()
            }
            // Joined without a separator, so folderNameO must end with one.
            compressImageFile = File("$folderNameO$fileNameO")
            // Deleting and then creating makes the write replace any existing file of that name.
            if(compressImageFile.exists()) {
                compressImageFile.delete()
            }
            compressImageFile.createNewFile()
            val fos = FileOutputStream(compressImageFile)
            try {
                fos.write(baos.toByteArray())
                fos.flush()
            } finally {
                fos.close()
            }
        } catch (e: Exception) {
            // Any error while creating or writing the file returns null before the gallery insert
            // and the broadcast.
            e.printStackTrace()
            return null
        }
        //保存至相册
        MediaStore.Images.Media.insertImage(context.contentResolver, photoCache, fileNameO, null)
        //广播通知媒体扫描
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        // The scan broadcast points at the compressed file, while insertImage above stored the
        // uncompressed photoCache.
        intent.data = Uri.fromFile(compressImageFile)
        context.sendBroadcast(intent)
        // Only a file that was written in full is returned; a failed write returned null above.
        return compressImageFile
    }

}
