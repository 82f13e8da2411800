/*
 * Loads images into ImageViews through Glide with centre-crop and rounded corners, and writes a
 * Bitmap to disk as JPEG squeezed toward 200 KB. display takes its options from RoundedCorners,
 * which adds both transforms on top of getOption's placeholder and error image.
 * onCompressImage2Gallery stands alone: it re-encodes in memory until small enough, then writes
 * the bytes to path + fileName.
 */
package com.bramerel.vaulty.util

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import java.io.File
import java.io.FileOutputStream
import java.io.ByteArrayOutputStream

object VaultyImageDisplay {
    /**
     * 加载圆角图片
     *
     * @param iv     ImageView
     * @param url    图片地址
     * @param dp     圆角大小
     * @param defImg 加载中图片
     */
    fun display(iv: ImageView?, url: Any?, dp: Int, defImg: Int = 0) {
        //加载图片
        Glide.with(iv!!.context).load(url).apply(RoundedCorners(dp, defImg)).into(iv)
    }

    /**
     * The one-argument RoundedCorners call inside resolves to Glide's transformation, not this
     * function. Cropping runs before rounding, and radius reaches Glide unconverted.
     */
    fun RoundedCorners(radius: Int, defImg: Int): RequestOptions {
        //通过RequestOptions扩展功能
        return getOption(defImg).transform(
            CenterCrop(),
            RoundedCorners((radius))
        )
    }


    fun getOption(defImg: Int): RequestOptions {
        //通过RequestOptions扩展功能
        return RequestOptions().placeholder(defImg).error(defImg).dontAnimate()
    }

    fun onCompressImage2Gallery(
        bitmap: Bitmap,
        mContext: Context,
        path: String,
        fileName: String
    ): File? {
        var file: File? = null
        val baos = ByteArrayOutputStream()
        var options = 100
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)
        var length = baos.toByteArray().size
        // 最大图片大小 200KB
        var maxSize = 200
        // 括号中的单位是byte（字节），除以1024换算成KB；质量降到10后不再继续压缩
        while (length / 1024 > maxSize && options > 10) {
            baos.reset() //清除baos
            if (options > 10) //不判断的话 options 会变为负数
                options -= 10//每次都减少10
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)//这里压缩options%，把压缩后的数据存放到baos中
            length = baos.toByteArray().size
        }
        try {
            val mediaDir = File(path)
            if (!mediaDir.exists()) {
                mediaDir.mkdirs()
            }
            // No separator is added, so path must end in "/", as in "/x/dir/" + "a.jpg"; a file
            // already there is replaced.
            file = File(path + fileName)
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()
            val fileOutputStream = FileOutputStream(file)
            try {
                fileOutputStream.write(baos.toByteArray())
                fileOutputStream.flush()
            } finally {
                fileOutputStream.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        // Errors are printed and give null; a File is returned only once it was written.
        return file
    }
}
