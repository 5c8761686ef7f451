/*
 * Traces the network path to a host by running the system ping once per hop with a growing TTL and
 * reporting each hop to a listener. traceRoute drives the loop: createPingCommand builds the
 * TTL-limited ping, the output is parsed to tell an intermediate router from the target, and
 * execPing pings a router directly to measure its time. One TraceRouteBean is mutated and passed
 * to the listener at the start, after each hop and at the end. The hop counter is instance state
 * that is not reset, so a second call on the same instance resumes from the hop the last call
 * reached. All calls block the calling thread on child processes and sleeps.
 */
package com.solvadex.net.netcheck

import com.solvadex.base.log.LogUtil
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL
import java.util.regex.Pattern

class TraceRoute(url: String){
    /**
     * Current TTL; it goes up by one after a router reply or an unanswered hop, but not after the
     * target replies.
     */
    private var hop = 1
    private val mSleepTime = 100L
    private val MATCH_PING_IP = "(?<=from ).*(?=: icmp_seq=1 ttl=)"
    /**
     * Lazy match up to the first "ms", so "time=10.2 ms" yields "10.2 ms".
     */
    private val MATCH_PING_TIME = "(?<=time=).*?ms"
    private var mUrl: String = url
    /**
     * The same instance is handed to every listener callback, so listeners see its fields
     * overwritten on the next step.
     */
    private var mTraceRouteBean: TraceRouteBean? = TraceRouteBean()

    init {
        mTraceRouteBean?.url = mUrl
        mTraceRouteBean?.traceRoute = true
        mTraceRouteBean?.traceRouteResponse = "开始traceRoute：$mUrl"
    }

    fun traceRoute(onTraceRouteListener: OnTraceRouteListener?) {
        if (mTraceRouteBean != null) {
            mTraceRouteBean!!.traceRoute = true
        } else {
            throw java.lang.Exception("请初始化")
        }
        onTraceRouteListener?.onTraceRoute(mTraceRouteBean)
        val patternIP: Pattern = Pattern.compile(MATCH_PING_IP)
        val patternTime: Pattern = Pattern.compile(MATCH_PING_TIME)
        var process: Process? = null
        var bufferedReader: BufferedReader? = null
        try {
            // Caps the trace at 49 hops.
            while (hop < 50) {
                val stringBuilder = StringBuilder()
                val pingCmd = createPingCommand()
                process = Runtime.getRuntime().exec(pingCmd)
                bufferedReader = BufferedReader(InputStreamReader(process!!.inputStream))
                var line: String? = bufferedReader.readLine()
                while (line != null) {
                    // Lines are joined without separators, so all later searches run over one
                    // continuous string.
                    stringBuilder.append(line)
                    line = bufferedReader.readLine()
                }
                LogUtil.i("traceRoute: $stringBuilder")
                bufferedReader.close()
                process.waitFor()
                process.destroy()
                var ip = ""
                val result = stringBuilder.toString()
                // A capitalised "From" with icmp_seq=1 is how ping reports a router that dropped
                // the packet when its TTL ran out.
                if (result.contains("From") && result.contains("icmp_seq=1")) {
                    var sec = stringBuilder.substring(stringBuilder.indexOf("From"))
                    val seqIndex = sec.indexOf("icmp_seq=1")
                    sec = sec.substring(0, seqIndex)
                    // Prefers the address in parentheses when ping prints "From name (ip)".
                    sec = if (sec.contains("(") && sec.contains(")")) {
                        sec.substring(sec.indexOf("(") + 1, sec.indexOf(")"))
                    } else {
                        sec.substring(sec.indexOf("From") + 5, sec.indexOf(":"))
                    }
                    ip = sec
                    LogUtil.i("traceRoute: $ip")
                    // The TTL-limited reply carries no round-trip time, so the router is pinged
                    // directly to get one.
                    sec = execPing(ip)
                    if (sec.isNotEmpty()) {
                        val matcherTime = patternTime.matcher(sec)
                        var time = ""
                        if (matcherTime.find()) {
                            time = matcherTime.group()
                        }
                        Thread.sleep(mSleepTime)
                        mTraceRouteBean?.traceRouteResponse =
                            "trace ($mUrl) \n\r 生存时间：$hop ip: $ip 时间: $time \n\r"
                        onTraceRouteListener?.onTraceRoute(mTraceRouteBean)
                        hop++
                    } else {
                        // No reply from the intermediate hop: stop tracing
                        break
                    }
                } else {
                    // No router reply, so check whether the target answered within this TTL.
                    val matcherIP = patternIP.matcher(result)
                    if (matcherIP.find()) {
                        ip = matcherIP.group()
                        val matcherTime = patternTime.matcher(result)
                        if (matcherTime.find()) {
                            val time = matcherTime.group()
                            Thread.sleep(mSleepTime)
                            mTraceRouteBean?.traceRouteResponse =
                                "trace ($mUrl) \n\r 生存时间：$hop ip: $ip 时间: $time \n\r"
                            onTraceRouteListener?.onTraceRoute(mTraceRouteBean)
                        }
                        // Target host answered: tracing is done
                        break
                    } else {
                        // Non-empty output with no reply means this hop stayed silent; it is
                        // reported and skipped. Empty output ends the trace.
                        if (result.isNotEmpty()) {
                            Thread.sleep(mSleepTime)
                            mTraceRouteBean?.traceRouteResponse =
                                "trace ($mUrl) \n\r 生存时间：$hop *****无效***** \n\r"
                            onTraceRouteListener?.onTraceRoute(mTraceRouteBean)
                            hop++
                        } else {
                            break
                        }
                    }
                }
            }
        } catch (e: IOException) {
            LogUtil.e(e.toString())
        } finally {
            try {
                bufferedReader?.close()
                process?.destroy()
            } catch (e: Exception) {
            }
        }
        // The end message is sent with traceRoute set to false, which tells listeners the trace
        // has finished.
        Thread.sleep(mSleepTime)
        mTraceRouteBean?.traceRoute = false
        mTraceRouteBean?.traceRouteResponse = "结束traceRoute：$mUrl \n\r"
        onTraceRouteListener?.onTraceRoute(mTraceRouteBean)
    }

    /**
     * Sends one ping with a one-second deadline and returns its output joined into one string. The
     * result is empty if the command could not be run.
     */
    private fun execPing(ip: String): String{
        var savedIp = ""

        var process: Process? = null
        var bufferedReader: BufferedReader? = null
        try {
            //执行ping指令
            process = Runtime.getRuntime().exec("/system/bin/ping -c 1 -w 1 $ip")
            val inputStream = process.inputStream
            bufferedReader = BufferedReader(InputStreamReader(inputStream))
            var line: String? = null
            while (bufferedReader.readLine().also { line = it } != null) {
                savedIp += line
            }
            bufferedReader.close()
            process.waitFor()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
            Thread.currentThread().interrupt()
        } finally {
            try {
                bufferedReader?.close()
                process?.destroy()
            } catch (e: Exception) {
            }
        }
        return savedIp
    }

    private fun createPingCommand(): String {
        val host: String = getDomain(mUrl)
        // -t sets the TTL, so the packet expires at router number hop.
        return "/system/bin/ping -c 1 -w 1 -t $hop $host"
    }

    private fun getDomain(url: String): String {
        var url = url
        try {
            val urlNet = URL(url)
            url = urlNet.host
        } catch (e: java.lang.Exception) {
        }
        return url
    }

    interface OnTraceRouteListener {
        fun onTraceRoute(traceRouteBean: TraceRouteBean?)
    }
}
