/*
 * Holds the tracking configuration and the current page state for the logging layer. apply()
 * measures the screen and registers lifecycle callbacks when hooking is on. It then publishes this
 * object as GSConstants.p and reads dataTrack.json from assets. The parsed entries are checked
 * against the project name and split into page and click lists, plus pageMap from codeTag to
 * pageId. On each resume the callbacks call collectPageLog or managePageIdAndSend, which compare
 * the new pageId with previousRefer and pass only changes to GSLogUtil. Reflection helpers read a
 * field by name from an object or its superclasses.
 */
package com.dalnora.builder

import android.app.Application
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.dalnora.hook.HookManager
import com.dalnora.log.GSLogUtil
import com.dalnora.util.Util
import com.dalnora.util.Util.d
import java.io.IOException
import java.io.Serializable
import java.lang.reflect.Field
import java.nio.charset.Charset

class LogParams : Serializable {

    /**
     * Filled only from "page" entries when dataTrack.json is parsed. A later entry with the same
     * codeTag overwrites the earlier pageId, and a reload adds entries without clearing old keys.
     */
    var pageMap = HashMap<String, String>()

    /**
     * 点击事件的记录字段
     */
    var dataTrack: DataTrackBean? = null
        /**
         * Assigned only by analysisTrackData. After parsing, its list is null and only page and
         * click hold entries.
         */
        private set

    /**
     * Used to open assets, measure the screen and register the hook. The hook is registered only
     * when this is an Application.
     */
    var context: Context? = null
    /**
     * 是否开启debug
     */
    var debug: Boolean? = false

    /**
     * 是否开启Hook自动埋点
     */
    private var openHookBi: Boolean? = false

    /**
     * 是用户id
     */
    var userId: IUserId? = null

    /**
     * 是用户手机号码
     */
    var phoneNum: IPhoneNum? = null

    /**
     * 是版本
     */
    var appVersion: String? = null

    /**
     * 是实现了项目名称的契约
     */
    var projectName: IProjectName? = null

    /**
     * 是实现了AnalysisDataTrack
     */
    var analysisDataTrack: IAnalysisDataTrack? = null


    /**
     * 是设备的deviceId
     */
    var deviceId: String? = ""

    var latitude: Double? = null
        private set

    var longitude: Double? = null
        private set

    /**
     * @param accessKeyId AccessKeyId
     */
    var accessKeyId: String? = ""
        /**
         * Written only through setKeyId, which always sets it together with secretKeyId.
         */
        private set

    /**
     * @param secretKeyId SecretKeyId
     */
    var secretKeyId: String? = ""
        private set

    /**
     * Set once in apply() from the current context. It stays null until apply() runs.
     */
    var screenWidth: Int? = null
        private set

    var screenHeight: Int? = null
        private set

    /**
     * The pageId most recently sent. managePageIdAndSend compares against it to drop repeated
     * pages.
     */
    var previousRefer: String? = ""
        private set

    var currRefer: String? = ""
        private set

    /**
     * GSConstants.p must be set before analysisTrackData, because the parse runs only when
     * GSConstants.p is non-null and reads the parser through it. The hook is registered before the
     * parse, so it stays registered even if the parse throws.
     */
    fun apply() {
        this.screenWidth = Util.getScreenWidth(context)
        this.screenHeight = Util.getScreenHeight(context)
        openHookBi()
        GSConstants.p = this
        analysisTrackData("dataTrack.json")
    }

    /**
     * Does nothing when context is null. A "page" entry with codeTag "Main" and pageId "p1" goes
     * to the page list and sets pageMap["Main"] = "p1". A "click" entry goes to the click list,
     * and any other type is dropped. It throws RuntimeException when the parse gives null, the
     * list is empty, or pd differs from the project name.
     */
    private fun analysisTrackData(fileName: String) {
        context?.apply {
            try {
                val inputStream = assets.open(fileName)
                // The buffer is sized from available() and filled by one read call.
                val len = inputStream.available()
                val buf = ByteArray(len)
                inputStream.read(buf)
                inputStream.close()
                val result = String(buf, Charset.forName("utf-8"))
                if (GSConstants.p != null) {
                    dataTrack = GSConstants.p?.analysisDataTrack?.jsonToObject(result, DataTrackBean::class.java)
                    if (dataTrack == null)
                        throw RuntimeException("LogParams dataTrack == null")
                    // A file with no entries is rejected.
                    if ((dataTrack?.list == null) || (dataTrack?.list?.size == 0))
                        throw RuntimeException("LogParams dataTrack?.list == null || dataTrack?.list?.size == 0")
                    d("LogParams --> versionCode ${dataTrack?.versionCode}")
                    d("LogParams --> pd ${dataTrack?.pd}")
                    d("LogParams --> size ${dataTrack?.list?.size}")
                    d("LogParams --> text $result")
                    // If projectName is unset, this compares pd with null, so any non-null pd
                    // throws.
                    if (dataTrack?.pd != projectName?.projectName())
                        throw RuntimeException("LogParams pd != projectName 请检查文件与project")
                    val pages = ArrayList<DataTrackList>()
                    val clicks = ArrayList<DataTrackList>()
                    // Each entry is copied into a new DataTrackList before it is sorted by type.
                    for (i in 0 until dataTrack!!.list!!.size) {
                        val value = dataTrack!!.list!![i]
                        val entry = DataTrackList()
                        entry.codeTag = value.codeTag
                        entry.common = value.common
                        entry.extension = value.extension
                        entry.keyId = value.keyId
                        entry.keyName = value.keyName
                        entry.pageId = value.pageId
                        entry.pageName = value.pageName
                        entry.type = value.type
                        if (value.type == "page") {
                            pages.add(entry)
                            pageMap[value.codeTag] = value.pageId
                        }
                        if (value.type == "click")
                            clicks.add(entry)
                    }
                    dataTrack?.page = pages
                    dataTrack?.click = clicks
                    // The combined list is emptied and dropped, so after a parse only page and
                    // click can be read.
                    dataTrack?.list!!.clear()
                    dataTrack?.list = null
                }
            } catch (e: IOException) {
                // Only IOException is turned into this message. Exceptions thrown by the parser
                // pass through unchanged.
                d("LogParams --> Exception $e")
                throw RuntimeException("LogParams 读取dataTrack.json文件出错，请检查App assets下面是否存在dataTrack.json ,如若不存在请前往amc平台进行下载")
            }
        }
    }

    /**
     * 主动刷新DataTrack数据
     */
    fun reLoadTrackData(fileName: String) {
        // Replaces dataTrack with the result of parsing another asset. It uses the same checks and
        // adds to pageMap.
        analysisTrackData(fileName)
    }

    /**
     * 打开hook开关
     */
    private fun openHookBi() {
        // Each call registers a further callbacks instance, so calling apply() twice hooks twice.
        if ((openHookBi == true) && context != null && context is Application) {
            d("LogParams-->hook绑定成功")
            (context as Application).registerActivityLifecycleCallbacks(
                LogParamsOpenHookBiCallbacks(this@LogParams)
            )
        }
    }

    /**
     *  遍历所有view的父布局，并监听所有View的的setOnClickListener方法
     *  实现Hook
     */
    internal fun traverseViewGroup(view: View) {
        // Walks depth-first. A child group's descendants are hooked before the child itself, and
        // the root view passed in is never hooked.
        if (view is ViewGroup) {
            val viewGroup: ViewGroup = view as ViewGroup
            for (i in 0 until viewGroup.childCount) {
                if (viewGroup.getChildAt(i) is ViewGroup) {
                    traverseViewGroup(viewGroup.getChildAt(i))
                }
                HookManager.hookOnClickListener(viewGroup.getChildAt(i))
            }
        }
    }

    /**
     * @param codeTag 页面唯一标示
     *
     * PS: 收集页面信息，还有用户的refer信息
     */
    internal fun collectPageLog(codeTag:String) {
        // Stops at the first page entry whose codeTag matches, whether or not anything was sent.
        // An unknown codeTag, or a dataTrack never parsed, sends nothing.
        if (GSConstants.p != null) {
            dataTrack?.apply {
                for (i in page!!.indices) {
                    if (codeTag == page!![i].codeTag) {
                        if (managePageIdAndSend(page!![i].pageId))
                            return
                        break
                    }
                }
            }
        }
    }

    /**
     * @param pageId 页面id
     *
     * Ps：根据更新mRefer对refer进行分组，refer并没有更新的话就不重复发送
     */

    internal fun managePageIdAndSend(pageId: String): Boolean {
        // currRefer is overwritten even when the send is suppressed. Example: previousRefer "A"
        // and pageId "B" sends (B, A), sets previousRefer to B and returns false. A second call
        // with "B" returns true and sends nothing.
        currRefer = pageId
        if (currRefer == previousRefer) {
            return true
        } else {
            d("LogParams pad  = $currRefer :mRefer = $previousRefer")
            GSLogUtil.collectPageLog(currRefer, previousRefer)
            previousRefer = currRefer
        }
        return false
    }

    fun setOpenHookBi(openHookBi: Boolean?) {
        this.openHookBi = openHookBi
    }

    /**
     *
     * @param accessKeyId AccessKeyId
     * @param secretKeyId SecretKeyId
     * PS:设置KeyId
     */
    fun setKeyId( accessKeyId: String?,  secretKeyId: String?) {
        // Private setters allow these two ids to be written only here.
        this.accessKeyId = accessKeyId
        this.secretKeyId = secretKeyId
    }

    /**
     * Delegates to Util with whatever context is set at the time of the call.
     */
    fun getDeviceLanguage(): String =
        Util.getDeviceLanguage(context)

    fun getDeviceNetWorkStatus(): String =
        Util.getDeviceNetWorkStatus(context)


    /**
     * Sets both refers to the same value. The next managePageIdAndSend with this id is then
     * suppressed, and a different id reports this one as the previous page.
     */
    fun setCurrRefer(currRefer: String?) {
        this.currRefer = currRefer
        this.previousRefer = this.currRefer
    }


    /**
     * A null object gives null without any reflection.
     */
    fun getFieldObject(obj: Any?, fieldName: String): Any? {
        if (obj == null) {
            return null
        }
        return getFieldObject(obj.javaClass, obj, fieldName)
    }

    /**
     * Starts at the runtime class and climbs superclasses, stopping before Object. Any lookup
     * failure moves one level up, so the most-derived declaration wins, and a field declared only
     * on Object is not found.
     */
    fun getDeclaredField(obj: Any?, fieldName: String): Field? {
        if (obj == null) {
            return null
        }
        var clazz: Class<*>? = obj.javaClass
        while (clazz != Any::class.java) {
            try {
                return clazz!!.getDeclaredField(fieldName)
            } catch (e: Exception) {
                clazz = clazz!!.superclass
            }

        }
        return null
    }


    /**
     * Returns null when the field is absent, when reading it fails (the error is printed), or when
     * its value is null. These three cases cannot be told apart.
     */
    fun getFieldObject(clazz: Class<*>, obj: Any?, fieldName: String): Any? {
        try {
            val field = getDeclaredField(obj, fieldName)
            if (field != null) {
                // Needed so that private fields can be read.
                field.isAccessible = true
                return field[obj]
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }
}
