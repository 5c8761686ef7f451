package com.solvadex.net.netcheck

import com.solvadex.base.log.LogUtil
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.URL

/**
 * 需要用IO线程调用
 */
class Ping constructor(time: Int, size: Int, url: String) {
    /**
     * Delay before each output line is forwarded and before the final callback.
     */
    private val mSleepTime = 100L
    private var mPingBean: PingBean? = null
    private var mTime: Int = time
    private var mSize: Int = size
    private var mUrl: String = url

    init {
        mPingBean = PingBean()
        mPingBean?.url = url
        mPingBean?.pingResponse = "开始ping：$url"
        mPingBean?.ping = true
    }

    /**
     * Blocks until the ping process exits. The listener is called once at start, once per output
     * line, and once at the end with ping = false. Every call gets the same PingBean, so keep
     * copies of any values you need.
     */
    fun ping(onPingListener: OnPingListener?) {
        if (mPingBean == null) throw Exception("请初始化Ping")
        mPingBean?.ping = true

        onPingListener?.onPing(mPingBean)
        val value = createPingCommand()

        var inputStream: InputStream? = null
        var bufferedReader: BufferedReader? = null
        var process: Process? = null
        try {
            // exec with one string splits on whitespace, so the double space in the command does
            // no harm.
            process = Runtime.getRuntime().exec(value)
            inputStream = process.inputStream
            bufferedReader = BufferedReader(InputStreamReader(inputStream))
            var line: String? = null // 逐行读，回调
            while (bufferedReader.readLine().also { line = it } != null) {
                Thread.sleep(mSleepTime)
                mPingBean?.pingResponse = line

                LogUtil.i("ping: $line")
                onPingListener?.onPing(mPingBean)
            }
            bufferedReader.close()
            inputStream.close()
        } catch (e: IOException) {
            LogUtil.e("$e")
        } finally {
            process?.destroy() // 执行ping命令的进程，一定要销毁
        }
        Thread.sleep(mSleepTime)
        mPingBean?.ping = false
        mPingBean?.pingResponse = "结束ping：$mUrl \n\r"
        onPingListener?.onPing(mPingBean)
    }

    /**
     * 使用linux命令ping,
     * /system/bin/ping: 可执行文件的（ping）的绝对路径 -c：ping次数  -w ：超时
     */
    private fun createPingCommand(): String {
        // -c takes the count from mSize and -w the deadline in seconds from mTime, e.g. time 5,
        // size 4 gives "-c 4 -w 5".
        return "/system/bin/ping -c $mSize -w $mTime  ${getDomain(mUrl)}"
    }

    /**
     * A full URL yields its host; anything URL cannot parse, such as a bare host or IP, is used as
     * given.
     */
    private fun getDomain(url: String): String {
        return try {
            URL(url).host
        } catch (e: Exception) {
            url
        }
    }

    interface OnPingListener {
        fun onPing(pingBean: PingBean?)
    }

}
