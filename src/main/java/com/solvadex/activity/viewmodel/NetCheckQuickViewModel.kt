/*
 * Runs network diagnostics over a list of addresses and publishes each result through LiveData for
 * a UI to observe. startQucikNetCheck resets the shared index and starts ping; ping, telnet and
 * traceRoute each run their probe on the IO dispatcher and switch to Main in the result callback
 * to post the result. On a result flagged false, each either probes the next address or hands over
 * to the next stage. mAddress must be filled first, and checkFinishStatus turns true after the
 * last trace route.
 */
package com.solvadex.activity.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solvadex.net.netcheck.Ping
import com.solvadex.net.netcheck.PingBean
import com.solvadex.net.netcheck.Telnet
import com.solvadex.net.netcheck.TelnetBean
import com.solvadex.net.netcheck.TraceRoute
import com.solvadex.net.netcheck.TraceRouteBean
import com.solvadex.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NetCheckQuickViewModel : ViewModel() {
    private var pingResponseData = MutableLiveData<PingBean?>()
    private var telnetResponseData = MutableLiveData<TelnetBean?>()
    private var traceRouteResponseData = MutableLiveData<TraceRouteBean?>()
    private var checkFinishStatusData = MutableLiveData<Boolean?>()
    /**
     * Must be set and non-empty before starting, since every stage indexes it with !!.
     */
    var mAddress: ArrayList<String>? = null
    /**
     * Shared index for all three stages, reset to 0 at each handover and only changed on the main
     * thread.
     */
    private var mNum = 0


    val pingResponse: LiveData<PingBean?>?
        get() = pingResponseData
    val telnetResponse: LiveData<TelnetBean?>?
        get() = telnetResponseData
    val traceRouteResponse: LiveData<TraceRouteBean?>?
        get() = traceRouteResponseData

    val checkFinishStatus: LiveData<Boolean?>?
        get() = checkFinishStatusData

    // Runs ping over all addresses, then telnet, then trace route; each stage starts the next when done.
    fun startQucikNetCheck() {
        mNum = 0
        // false marks a run in progress; only traceRoute sets it back to true.
        checkFinishStatusData.setValue(false)
        ping(mAddress!![mNum])
    }

    fun ping(url: String) {
       viewModelScope.launch(Dispatchers.IO) {
            // Every callback result is posted, but the chain moves on only when ping is false; a
            // null bean is posted and leaves mNum unchanged.
            Ping(30, 5, url).ping(object : Ping.OnPingListener {
                override fun onPing(pingBean: PingBean?) {
                    // This is a child of the IO coroutine, so clearing the ViewModel cancels
                    // pending posts, and running on Main keeps setValue and mNum updates on one
                    // thread.
                    launch (Dispatchers.Main){
                        pingResponseData.setValue(pingBean)
                        if (pingBean?.ping == false) {
                            mNum++
                            if (mNum >= mAddress!!.size) {
                                mNum = 0
                                telnet(mAddress!![mNum])
                            } else {
                                ping(mAddress!![mNum])
                            }
                        }
                    }
                }
            })
        }
    }
    fun telnet(url: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val telnet = Telnet(url)
            // Ports 80 and 443 are added for each address.
            telnet.addPort(80)
            telnet.addPort(443)
            telnet.telnet(object : Telnet.OnTelnetListener {
                override fun onTelneting(telnetBean: TelnetBean?) {
                    launch (Dispatchers.Main){
                        telnetResponseData.setValue(telnetBean)
                        if (telnetBean?.telnet == false) {
                            mNum++
                            if (mNum >= mAddress!!.size) {
                                mNum = 0
                                traceRoute(mAddress!![mNum])
                            } else {
                                telnet(mAddress!![mNum])
                            }
                        }
                    }
                }
            })
        }
    }

    fun traceRoute(url: String) {
        viewModelScope.launch(Dispatchers.IO) {
            TraceRoute(url).traceRoute(object : TraceRoute.OnTraceRouteListener {
                override fun onTraceRoute(traceRouteBean: TraceRouteBean?) {
                    launch (Dispatchers.Main){
                        traceRouteResponseData.setValue(traceRouteBean)
                        if (traceRouteBean?.traceRoute == false) {
                            mNum++
                            if (mNum >= mAddress!!.size) {
                                mNum = 0
                                // For addresses a and b, the full order is ping a, ping b, telnet
                                // a, telnet b, trace a, trace b, then true.
                                checkFinishStatusData.setValue(true)
                                ToastUtil.showToast("监测完毕")
                            } else {
                                traceRoute(mAddress!![mNum])
                            }
                        }
                    }
                }
            })
        }
    }
}
