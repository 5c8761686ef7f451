package com.solvadex.net.netcheck

import com.solvadex.base.log.LogUtil
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.Socket
import java.net.SocketException
import java.net.URL

/**
 * Tests which added ports accept a TCP connection on the URL's host; blocking.
 */
class Telnet constructor(url: String) {
    private var mOnTelnetListener: OnTelnetListener? = null
    private val mSleepTime = 100L
    private var mTelnetBean: TelnetBean? = null
    private var mUrl: String = url
    private val TIMEOUT_LOCALHOST = 25
    private val TIMEOUT_LOCALNETWORK = 1000
    private val TIMEOUT_REMOTE = 2500
    private var timeOutMillis: Int = TIMEOUT_LOCALNETWORK
    private val ports: ArrayList<Int> = ArrayList()
    private val openPortsFound: ArrayList<Int> = ArrayList()
    private var mInetAddress: InetAddress? = null


    init {
        // Name lookup runs in the constructor, so construction can block and throws
        // UnknownHostException for an unresolvable host.
        mInetAddress = InetAddress.getByName(getDomain(mUrl))
        // Connect timeout depends on distance: 25 ms for this device, 1000 ms for site-local, 2500
        // ms otherwise.
        timeOutMillis = if (isIpAddressLocalhost(mInetAddress)) {
            TIMEOUT_LOCALHOST
        } else if (isIpAddressLocalNetwork(mInetAddress)) {
            TIMEOUT_LOCALNETWORK
        } else {
            TIMEOUT_REMOTE
        }
        ports.clear()

        mTelnetBean = TelnetBean()
        mTelnetBean?.url = url
        mTelnetBean?.telnet = true
        mTelnetBean?.telnetResponse = "开始telnet：$url"
    }

    fun addPort(port: Int) {
        ports.add(port)
    }

    /**
     * The listener is called at start, once per open port, and at the end with telnet = false.
     * Closed or unreachable ports are only logged. Every call gets the same TelnetBean.
     */
    fun telnet(onTelnetListener: OnTelnetListener?) {
        mOnTelnetListener = onTelnetListener
        openPortsFound.clear()

        onTelnetListener?.onTelneting(mTelnetBean)

        // Ports are tried one after another; three remote ports can take about 3 × (100 + 2500) ms
        // ≈ 7.8 s.
        for (port in ports) {
            Thread.sleep(mSleepTime)
            scanAddressTCP(port, timeOutMillis)
        }
        Thread.sleep(mSleepTime)
        mTelnetBean?.telnet = false
        mTelnetBean?.telnetResponse = "结束telnet：$mUrl \n\r"
        mOnTelnetListener?.onTelneting(mTelnetBean)
    }

    private fun scanAddressTCP(port: Int, timeoutMillis: Int) {
        val now = System.currentTimeMillis()
        var socket: Socket? = null
        try {
            socket = Socket()
            socket.connect(InetSocketAddress(mInetAddress, port), timeoutMillis)
            // Elapsed time covers the connect only, in milliseconds.
            mTelnetBean?.telnetResponse = "${mInetAddress?.hostName} ${mInetAddress?.hostAddress} port:$port 耗时：${System.currentTimeMillis() - now}"
            mOnTelnetListener?.onTelneting(mTelnetBean)
        } catch (e: IOException) {
            LogUtil.e("$e")
        } finally {
            try {
                // Close failures are ignored; the port result is already reported.
                socket?.close()
            } catch (e: IOException) {
            }
        }
    }

    private fun isIpAddressLocalhost(addr: InetAddress?): Boolean {
        return if (addr == null) false else if (addr.isAnyLocalAddress
            || addr.isLoopbackAddress
        ) true else try {
            // An address bound to one of this device's interfaces also counts as local.
            NetworkInterface.getByInetAddress(addr) != null
        } catch (e: SocketException) {
            false
        }
    }

    private fun isIpAddressLocalNetwork(addr: InetAddress?): Boolean {
        // For IPv4, site-local means 10/8, 172.16/12 and 192.168/16.
        return addr != null && addr.isSiteLocalAddress
    }

    private fun getDomain(url: String): String {
        return try {
            URL(url).host
        } catch (e: Exception) {
            url
        }
    }

    interface OnTelnetListener {
        fun onTelneting(telnetBean: TelnetBean?)
    }
}
