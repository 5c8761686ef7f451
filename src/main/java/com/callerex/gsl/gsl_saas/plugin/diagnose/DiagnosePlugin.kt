/*
 * Shows a countdown panel for scheduled items in a container tagged "diagnose_tag", and opens a
 * web page for whichever item is in progress. pluginParentViewIdentifier inflates the panel and
 * calls requestNet, which posts a signed JSON request on a background thread. requestNetRunOnMain
 * parses the reply on the main thread, fills datas, seeds serviceTime from the server and starts a
 * one-second timer. Each tick advances serviceTime and redraws the panel for the first item that
 * has not ended. localParams must be set before pluginParentViewIdentifier runs, because every
 * step reads its keys.
 */
package com.callerex.gsl.gsl_saas.plugin.diagnose

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.callerex.gsl.common.utils.gson
import com.callerex.gsl.common.utils.mainHandler
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.bean.PluginParams
import com.callerex.gsl.gsl_saas.plugin.BasePlugin
import com.callerex.gsl.gsl_saas.plugin.PluginMessage
import com.google.gson.JsonObject
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Timer
import java.util.TimerTask
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import kotlin.concurrent.thread

class DiagnosePlugin : BasePlugin() {

    /**
     * Stays null unless isDiagnose is true and one of the passed containers carries the matching
     * tag.
     */
    private var mPlugincontainer:FrameLayout? = null
    private var mContentView:View? = null
    /**
     * Created by startTimer and cancelled by release.
     */
    var timer:Timer? = null
    /**
     * Items returned by the server; each tick skips entries that an earlier tick marked isExpired.
     */
    private val datas = ArrayList<DiagnoseBean>()
    private var mContext:Context? = null
    /**
     * Clock in epoch seconds, compared with each item's start and end seconds. It starts as device
     * time, is overwritten from the first item's serviceTime, and grows by one each tick.
     */
    private var serviceTime = System.currentTimeMillis() / 1000
    /**
     * Address of the item currently in progress, read when the start button is tapped; it stays
     * empty until some item reaches its start.
     */
    private var url = ""
    /**
     * Keys read across the class are isDiagnose, classCode, lessonNum, apiUrl, partner and token.
     */
    var localParams: Map<String, Any?>? = null
    /**
     * Appended to the request body when building the sign header.
     */
    val key: String = "YOUR_SIGN_KEY"

    /**
     * Runs when the response code is "401"; registTokenExpiryListener replaces it.
     */
    var tokenExpiryListener: (() -> Unit) = {}

    override fun getPluginName(): String {
        return "pluginDiagnose"
    }

    companion object {
        const val MOD = "DiagnosePlugin"
        /**
         * Created lazily under a lock, and exposed to Java through getInstance, which is named
         * instanceOf.
         */
        val instance: DiagnosePlugin by lazy(LazyThreadSafetyMode.SYNCHRONIZED, ::DiagnosePlugin)
        @JvmName("instanceOf") fun getInstance(): DiagnosePlugin = instance
    }

    override fun pluginParentViewIdentifier(
        context: Context,
        params: PluginParams,
        vararg plugincontainers: FrameLayout
    ) {
        super.pluginParentViewIdentifier(context, params, *plugincontainers)
        mExpress.post(getPluginName(), "init", "context" to context.javaClass.name,
            "localParams" to localParams?.toString(),"plugincontainers" to plugincontainers.size)

        // If isDiagnose is missing or false, the plugin builds no view and makes no request; a
        // non-Boolean value makes the cast throw.
        if(localParams?.get("isDiagnose") == null || (localParams?.get("isDiagnose") as Boolean) == false) {
            return
        }

        var yes = false
        // The first container whose tag equals "diagnose_tag" is used.
        for(i in plugincontainers.indices) {
            if("diagnose_tag".equals(plugincontainers[i].getTag())) {
                mPlugincontainer = plugincontainers[i]
                yes = true
                break
            }
        }

        if(yes == false){
            return
        }

        mExpress.post(getPluginName(), "init", "mPlugincontainer" to mPlugincontainer)
        if(mPlugincontainer == null){
            return
        }

        mContext = context
        // The panel is hidden right after it is added and stays hidden until a timer tick shows
        // it.
        mContentView = View.inflate(context, R.layout.gsl_sass_plugin_diagnose_content, null)
        mPlugincontainer!!.addView(mContentView)

        // The listener reads url at click time, so it opens the page of the item most recently in
        // progress.
        mContentView!!.findViewById<TextView>(R.id.d_start_btn).setOnClickListener {
            val intent = Intent(context, WebviewActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }

        mContentView!!.setVisibility(View.GONE)
        // The request starts only after mContentView exists, because the timer ticks dereference
        // it with !!.
        requestNet()

    }

    private fun initData() {
        val data1 = DiagnoseBean();
        data1.serviceTime = "2021-05-28 10:00:00"
        data1.diagnoseStartTime = "2021-05-28 10:00:10"
        data1.diagnoseEndTime = "2021-05-28 10:00:20"
        data1.diagnoseUrl = "https://static.example/html5/learn-test/learningAnswer.html?examId=671&actId=671"
        data1.name = "诊断名称1"
        data1.id = 671

        val data2 = DiagnoseBean();
        data2.serviceTime = "2021-05-28 10:00:00"
        data2.diagnoseStartTime = "2021-05-28 10:00:30"
        data2.diagnoseEndTime = "2021-05-28 10:00:40"
        data2.diagnoseUrl = "https://static.example/html5/learn-test/learningAnswer.html?examId=671&actId=671"
        data2.name = "诊断名称2"
        data2.id = 672

        // Converts each item's start and end strings into epoch seconds, so the ticks can compare
        // them with serviceTime. This must finish before startTimer.
        for(i in datas){
            i.diagnoseStartTimeSeconds = timeFormat(i.diagnoseStartTime)
            i.diagnoseEndTimeSeconds = timeFormat(i.diagnoseEndTime)
        }
    }

    /**
     * Parses the text in the device's default time zone and truncates it to seconds; text that
     * does not match the pattern throws, and the caller's try catches it.
     */
    fun timeFormat(timeStr:String): Long {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = sdf.parse(timeStr)
        return date.time / 1000
    }

    /**
     * Splits seconds into minutes and remaining seconds, for example 125 becomes "2分5秒".
     */
    fun timeFormat(time:Long):String{
        return "" + time / 60 + "分" + time % 60 + "秒"
    }

    fun startTimer(){
        // The first tick runs at once and the rest follow about every second; TimerTask runs on
        // the Timer's own thread, so run hands the work to the main handler.
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                if(Looper.getMainLooper() == Looper.myLooper()) {
                    startTimerRunOnMain()
                }else{
                    mainHandler.post { startTimerRunOnMain() }
                }
            }
        }, 0, 1000)
    }

    // Advances the local server clock and updates the panel for the first non-expired item
    private fun startTimerRunOnMain() {
        // The clock is incremented before the checks, so the first tick already compares one
        // second past the server time.
        serviceTime++
        for(i in datas){
            if(i.isExpired){
                continue
            }
            // An item whose end is before the clock hides the panel, sends the close broadcast and
            // is marked expired. The loop then moves on to the next item within the same tick.
            if(i.diagnoseEndTimeSeconds < serviceTime){
                mContentView!!.setVisibility(View.GONE)
                mContext?.sendBroadcast(Intent("com.soldador.diagnoseplugin.close"))
                i.isExpired = true
                continue
            }
            // sub is the number of seconds until the item starts. For example, start 100 and clock
            // 40 give 60, shown as "1分0秒" with the imminent state.
            val sub = i.diagnoseStartTimeSeconds - serviceTime
            // The item has started and has not ended, so its page becomes the start target and the
            // start button is shown.
            if(sub <= 0) {
                url = i.diagnoseUrl
                mContentView!!.setVisibility(View.VISIBLE)
                mContentView!!.findViewById<TextView>(R.id.d_title).setText(i.name)
                mContentView!!.findViewById<TextView>(R.id.d_time_lable).setText("正在进行，快点击开始吧！")
                mContentView!!.findViewById<TextView>(R.id.d_time).setText("")
                mContentView!!.findViewById<TextView>(R.id.d_time_state).setVisibility(View.GONE)
                mContentView!!.findViewById<TextView>(R.id.d_start_btn).setVisibility(View.VISIBLE)
            }else if(sub < 1800){
                mContentView!!.setVisibility(View.VISIBLE)
                mContentView!!.findViewById<TextView>(R.id.d_title).setText(i.name)
                mContentView!!.findViewById<TextView>(R.id.d_time_lable).setText("距离开始")
                mContentView!!.findViewById<TextView>(R.id.d_time).setText(timeFormat(sub))
                mContentView!!.findViewById<TextView>(R.id.d_time_state).setVisibility(View.VISIBLE)
                mContentView!!.findViewById<TextView>(R.id.d_time_state).setText("即将开始")
                mContentView!!.findViewById<TextView>(R.id.d_start_btn).setVisibility(View.GONE)
            }else{
                mContentView!!.setVisibility(View.VISIBLE)
                mContentView!!.findViewById<TextView>(R.id.d_title).setText(i.name)
                mContentView!!.findViewById<TextView>(R.id.d_time_lable).setText("距离开始")
                mContentView!!.findViewById<TextView>(R.id.d_time).setText(timeFormat(sub))
                mContentView!!.findViewById<TextView>(R.id.d_time_state).setVisibility(View.VISIBLE)
                mContentView!!.findViewById<TextView>(R.id.d_time_state).setText("等待开始")
                mContentView!!.findViewById<TextView>(R.id.d_start_btn).setVisibility(View.GONE)
            }
            // Only the first item that has not ended is displayed each tick.
            break
        }
    }

    override fun release() {
        // Stops further ticks and empties the item list.
        timer?.cancel()
        datas.clear()
    }

    override fun onReceiveMessage(msg: PluginMessage) {
        // This hides the panel and sends the same broadcast as expiry, but marks no item expired,
        // so the next tick can show the panel again.
        if(msg.type.equals("close")){
            mContentView?.setVisibility(View.GONE)
            mContext?.sendBroadcast(Intent("com.soldador.diagnoseplugin.close"))
        }
    }

    fun requestNet(){

        // result stays "" if anything throws and becomes null if the response has no body.
        thread{
            var result: String? = ""
            try{
                val client = OkHttpClient()
                // 请求参数
                val MEDIA_TYPE = MediaType.parse("application/json")
                val json =  JsonObject()
                json.addProperty("classCode", localParams?.get("classCode")?.toString())
                json.addProperty("lessonNum", localParams?.get("lessonNum")?.toString())
                val content = json.toString()
                // classCode and lessonNum are sent as JSON strings, and the sign is computed over
                // this same content string.
                var request = Request.Builder().url(localParams?.get("apiUrl")?.toString())
                        .addHeader("partner", localParams?.get("partner")?.toString())
                        .addHeader("sign", getSignToken(content))
                        .addHeader("token", localParams?.get("token")?.toString())
                        .post(RequestBody.create(MEDIA_TYPE,content))
                        .addHeader("Content-Type", "application/json")
                        .build()
                val response = client.newCall(request).execute()
                // A failed status is reported, but its body is still read and passed on for
                // parsing.
                if (!response.isSuccessful) {
                    mExpress.post(getPluginName(), "fail", "error" to "服务器端错误: " + response, "requestUrl" to localParams?.get("apiUrl"),  "errorCode" to response.code())
                }
                result = response.body()?.string()

            }catch (e:Exception){
                mExpress.post(getPluginName(), "fail", "error" to Arrays.toString(e.stackTrace), "requestUrl" to localParams?.get("apiUrl"))
                e.printStackTrace()
            }

            // The thread started above has no looper, so this branch posts the parsing to the main
            // handler.
            if(Looper.getMainLooper() != Looper.myLooper()){
                mainHandler.post { requestNetRunOnMain(result) }
            }else{
                requestNetRunOnMain(result)
            }
        }
    }

    // Parses the response on the main thread and starts the countdown on success
    private fun requestNetRunOnMain(result: String?) {
        try {
            // An empty or null result makes fromJson return null, so reading code throws; the
            // catch below reports it as a failure.
            val datas1 = gson.fromJson(result, DiagnoseDatas::class.java)
            // The "401" code is checked before msg, so an expired token never reaches the success
            // branch.
            if(datas1.code.equals("401")){
                tokenExpiryListener.invoke()
                mExpress.post(getPluginName(), "fail", "requestUrl" to localParams?.get("apiUrl"),  "responseData" to result)

            }else if(datas1.msg.equals("success")){
                mExpress.post(getPluginName(), "success",  "requestUrl" to localParams?.get("apiUrl"), "responseData" to result)
                // Items are appended to datas rather than replacing it.
                datas.addAll(datas1.data)
                initData()
                if(datas.size > 0) {
                    // The clock is seeded from the first item's serviceTime string.
                    serviceTime = timeFormat(datas[0].serviceTime)
                    startTimer()
                }
            }else{
                mExpress.post(getPluginName(), "fail", "requestUrl" to localParams?.get("apiUrl"),  "responseData" to result)
            }

        } catch (e: Exception) {
            mExpress.post(getPluginName(), "fail",  "requestUrl" to localParams?.get("apiUrl"), "responseData" to result, "error" to e.fillInStackTrace())
        }
    }

    private fun getSignToken(bodyContent:String): String {
        // The signed text is "partner=<partner>&<body><key>"; a missing partner becomes the text
        // "null".
        val rawStr = "partner=" + localParams?.get("partner").toString() + "&" + bodyContent + key
        val sign = getMD5(rawStr).toLowerCase()
        return sign
    }

    // 签名获取
    fun getMD5(text: String): String {
        var md5Result: String? = null
        try {
            val algorithm = MessageDigest.getInstance("MD5")
            algorithm.update(text.toByteArray())
            val messageDigest = algorithm.digest()
            val hexString = StringBuffer()
            for (aMessageDigest in messageDigest) {
                // Adding 0x100 forces three hex digits, and dropping the first keeps two. For
                // example, byte 5 gives "105", which becomes "05".
                val shaHex = Integer.toHexString((aMessageDigest.toInt() and 0xFF) + 0x100)
                hexString.append(shaHex.substring(1))
            }
            md5Result = hexString.toString()

        }catch (e:NoSuchAlgorithmException) {
            e.printStackTrace()
        }catch (e:Exception) {
            e.printStackTrace()
        }
        // Returns an empty string if hashing failed.
        return md5Result ?: ""
    }

    //token过期回调
    fun registTokenExpiryListener(listener:()->Unit){
        // Only one listener is kept; a new one replaces the old.
        tokenExpiryListener = listener
    }
}
