/*
 * Resolves which URL the interactive exercise should load. The local index.html is used only when
 * it and "<exerciseId>.json" both exist in the per-course, per-lesson, per-exercise preload
 * directory. Otherwise the room's online URL is used.
 */
package com.soldador.newgrouplive.utils

import android.text.TextUtils
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.weex.preload.FileManagerUtils
import java.io.File

object PreloadPathUtil {

    /**
     * Computed once when the object is first used, from the H5 preload cache directory.
     */
    private val GAME_PRELOAD_PATH = FileManagerUtils.getH5PreloadCacheDir() + "gamePreload" + File.separator + "resZip" + File.separator

    @JvmStatic
    fun getPreloadFileDir(): String{
        val courseId = RoomModel.getInstance().courseId
        val diyLessonId = RoomModel.getInstance().diyLessonId
        val exerciseId = RoomModel.getInstance().roomStatus.exerciseId
        // isEmpty treats null as empty, so a missing id becomes "" rather than the text "null".
        val exerciseID = if(TextUtils.isEmpty(exerciseId)) "" else exerciseId
        // Example: courseId "c1", diyLessonId "d2" and no exercise give "<base>c1/d2//", with an
        // empty last segment.
        val fileDir = "$courseId${File.separator}$diyLessonId${File.separator}$exerciseID${File.separator}"
        NGLog.i("资源包文件 加载LocalFile 地址：$GAME_PRELOAD_PATH$fileDir")
        return "$GAME_PRELOAD_PATH$fileDir"
    }

    @JvmStatic
    fun getPreloadUrl(): String{
        val exerciseId = RoomModel.getInstance().roomStatus?.exerciseId

        val indexFileUrl = PreloadPathUtil.getPreloadFileDir() + "index.html"
        val jsonFileUrl = PreloadPathUtil.getPreloadFileDir() + exerciseId + ".json"
        val indexFile = File(indexFileUrl)
        val jsonFile = File(jsonFileUrl)
        val indexExists = indexFile.exists()
        val jsonExists = jsonFile.exists()
        val result = indexExists && jsonExists
        // A missing online URL becomes "", which is what gets returned when the local files are
        // absent.
        val onLineUrl = RoomModel.getInstance().roomStatus?.onlineUrl ?: ""

        NGLog.i("资源包文件 加载互动题编辑器 indexFile exists $indexExists jsonFile exists $jsonExists, ${if (indexExists) indexFileUrl else onLineUrl} ")
        return if(result) indexFileUrl else onLineUrl
    }

}
