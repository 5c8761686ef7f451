/*
 * Records wall-clock timestamps for each loading stage of a web page, keyed by URL, and writes the
 * elapsed time since start to both logcat and the log file. setStart opens a fresh record.
 * setFinish, setH5Finish and setProgress100 each stamp one field on the existing record, or on a
 * new one if none exists, and log the difference from startTime. clear drops one URL or all of
 * them. Every method except clear ignores blank URLs.
 */
package com.soldador.axxolcomm.web

import com.blankj.utilcode.util.LogUtils

object WebTimeCount {

    /**
     * The map keeps insertion order, so a restarted URL moves to the end.
     */
    private val map: MutableMap<String, WebTime> = LinkedHashMap()

    fun setStart(url: String? = "") {
        try {
            if (url.isNullOrBlank()) {
                return
            }
            // Removing the entry first forces a new WebTime, so finish times from an earlier load
            // never survive a restart.
            map.remove(url)
            val webTime = map[url] ?: WebTime()
            webTime.startTime = System.currentTimeMillis()
            map[url] = webTime
            LogUtils.iTag(
                WebConstants.countTimeTag,
                "webStart, webUrl  = \"${url}\", web start time is ${webTime.startTime}"
            )
            LogUtils.file(
                WebConstants.countTimeTag,
                "webStart, webUrl  = \"${url}\", web start time is ${webTime.startTime}"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun setFinish(url: String? = "") {
        try {
            if (url.isNullOrBlank()) {
                return
            }
            // If setStart never ran for this URL, startTime is 0 and the logged elapsed value
            // equals the raw timestamp; the same holds in setH5Finish and setProgress100.
            val webTime = map[url] ?: WebTime()
            webTime.finishTime = System.currentTimeMillis()
            LogUtils.iTag(
                WebConstants.countTimeTag,
                "webFinished, webUrl  = \"$url\", web finish time is ${webTime.finishTime}, 耗时${webTime.finishTime - webTime.startTime}"
            )
            LogUtils.file(
                WebConstants.countTimeTag,
                "webFinished, webUrl  = \"$url\", web finish time is ${webTime.finishTime}, 耗时${webTime.finishTime - webTime.startTime}"
            )
            // The record is stored after logging, which creates the entry if it was absent.
            map[url] = webTime
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setH5Finish(url: String? = "") {
        try {
            if (url.isNullOrBlank()) {
                return
            }
            val webTime = map[url] ?: WebTime()
            webTime.h5FinishTime = System.currentTimeMillis()
            LogUtils.iTag(
                WebConstants.countTimeTag,
                "H5通知Na web 加载完成, webUrl  = \"${url}\", web finish time is ${webTime.h5FinishTime}, 耗时${webTime.h5FinishTime - webTime.startTime}"
            )
            LogUtils.file(
                WebConstants.countTimeTag,
                "H5通知Na web 加载完成, webUrl  = \"${url}\", web finish time is ${webTime.h5FinishTime}, 耗时${webTime.h5FinishTime - webTime.startTime}"
            )
            map[url] = webTime
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setProgress100(url: String? = "") {
        try {
            if (url.isNullOrBlank()) {
                return
            }
            val webTime = map[url] ?: WebTime()
            webTime.progressTime = System.currentTimeMillis()
            LogUtils.iTag(
                WebConstants.countTimeTag,
                "webProgress is 100, webUrl  = \"${url}\", web progress == 100, time is ${webTime.progressTime}, 耗时${webTime.progressTime - webTime.startTime}"
            )
            LogUtils.file(
                WebConstants.countTimeTag,
                "webProgress is 100, webUrl  = \"${url}\", web progress == 100, time is ${webTime.progressTime}, 耗时${webTime.progressTime - webTime.startTime}"
            )
            map[url] = webTime
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Null or "" clears the whole map, but a blank non-empty url such as " " is removed as a key
     * instead.
     */
    fun clear(url: String? = null) {
        if (url.isNullOrEmpty()) {
            map.clear()
        } else {
            map.remove(url)
        }
    }

}
