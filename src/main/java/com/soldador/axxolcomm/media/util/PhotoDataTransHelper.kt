/*
 * Process-wide holder through which the gallery, camera and preview screens hand data to each
 * other. One screen stores a list, raw capture bytes or bitmaps here, and the next screen reads
 * them back. Setters keep the given references, so later changes to a stored list are seen by
 * every reader. Each release method clears one group of these fields.
 */
package com.soldador.axxolcomm.media.util

import android.graphics.Bitmap

import com.soldador.axxolcomm.media.gallery.model.entity.ImageEntity

object PhotoDataTransHelper {

    /**
     * 最大可选图片数
     */
    const val maxPicNum = 5

    /**
     * List 布局相册的数据
     */
    private var listData: MutableList<ImageEntity>? = null

    /**
     * 保存用户选择的数据
     */
    private var chosenData : MutableList<ImageEntity>? = null

    /**
     * 相机拍照后原始文件数据
     */
    private var srcCamData: ByteArray? = null

    /**
     * 内部方式：原始数据压缩到指定尺寸
     */
    private var compressedBmp: Bitmap? = null

    /**
     * 内部方式：相机预览小屏的 Bitmap
     */
    private var camPreviewBmp: Bitmap? = null

    /**
     * Rotation recorded at capture; PhotoSaveTask.start passes it to the save task, which rotates
     * the image by this amount before writing.
     */
    var degreesWhenCapture: Int = 0

    /**
     * 内部方式：保存用户在裁剪完成后做预览的数据
     */
    private var previewData: MutableList<String>? = null

    /**
     * true：竖直录制，false：水平录制
     */
    var isSensorPortrait = true

    fun getListData(): MutableList<ImageEntity>? {
        return listData
    }

    fun setListData(listData: MutableList<ImageEntity>?) {
        this.listData = listData
    }

    fun getChosenData(): MutableList<ImageEntity>? {
        return chosenData
    }

    fun setChosenData(chosenData: MutableList<ImageEntity>?) {
        this.chosenData = chosenData
    }

    fun getSrcCamData(): ByteArray? {
        return srcCamData
    }

    fun setSrcCamData(srcCamData: ByteArray?) {
        this.srcCamData = srcCamData
    }

    fun getCompressedBmp(): Bitmap? {
        return compressedBmp
    }

    fun setCompressedBmp(compressedBmp: Bitmap?) {
        this.compressedBmp = compressedBmp
    }

    fun getCamPreviewBmp(): Bitmap? {
        return camPreviewBmp
    }

    fun setCamPreviewBmp(camPreviewBmp: Bitmap?) {
        this.camPreviewBmp = camPreviewBmp
    }

    /**
     * 可能存在修剪的预览图集合
     */
    fun getPreviewData(): MutableList<String>? {
        return previewData
    }

    /**
     * 采用覆盖方式缓存旧数据
     */
    fun setPreviewData(previewData: MutableList<String>?) {
        this.previewData = previewData
    }

    /**
     * 释放相机数据
     */
    fun releaseCamData() {
        // Only the two bitmaps are dropped; srcCamData and degreesWhenCapture keep their values.
        camPreviewBmp = null
        compressedBmp = null
    }

    /**
     * 释放 Gallery 数据
     */
    fun releaseGallery() {
        chosenData = null
        listData = null

        // Both the gallery release and the preview release restore the portrait default.
        isSensorPortrait = true
    }

    fun releasePreviewData() {
        previewData = null

        isSensorPortrait = true
    }
}
