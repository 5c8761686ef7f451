/*
 * Entry menu for the network diagnostics screens: it shows the device id from
 * GSBaseConstants.deviceInfoBean and the user id, and opens a tool screen for each menu item.
 * Ping, telnet, traceroute and the directed-check list open with no extras. The quick check opens
 * NetCheckQuickActivity with a "domains" extra holding a JSON array of one fixed host, the same
 * format NetCheckAgainstActivity sends for a tapped row.
 */
package com.solvadex.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.solvadex.R
import com.solvadex.base.GSBaseActivity
import com.solvadex.base.GSBaseConstants
import com.solvadex.base.bean.DeviceInfoBean
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.title.TitleBar

class NetCheckMainActivity : GSBaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.baselib_activity_net_check_main_view)
        initView()
    }

    /**
     * Gives the status bar the #E0E0E0 colour and switches it to light mode through StatusBarUtil.
     */
    override fun setStatusBar() {
        setStatusBar(Color.parseColor("#E0E0E0"), 0)
        StatusBarUtil.setLightMode(this)
    }

    private fun initView() {
        findViewById<TitleBar>(R.id.vTitle).setLeftListener(this)
        findViewById<TextView>(R.id.tvPing).setOnClickListener(this)
        findViewById<TextView>(R.id.tvTelnet).setOnClickListener(this)
        findViewById<TextView>(R.id.tvTraceRoute).setOnClickListener(this)
        findViewById<TextView>(R.id.tvQuickNetCheck).setOnClickListener(this)
        findViewById<TextView>(R.id.tvDirectNetCheck).setOnClickListener(this)
        // Read once when the view is built, so the labels do not change while the screen stays
        // open.
        val deviceInfoBean: DeviceInfoBean = GSBaseConstants.deviceInfoBean
        findViewById<TextView>(R.id.tvDeviceNum).text = "设备号：${deviceInfoBean.deviceId}"
        findViewById<TextView>(R.id.tvUserId).text="用户ID："+ GSBaseConstants.userId
    }

    override fun checkUpdate() {
    }

    override fun kickOut(message: String?) {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // This activity is the title bar's left listener, and those clicks are matched here by
            // llTitleLeft.
            R.id.llTitleLeft -> {
                finish()
            }
            R.id.tvPing -> {
                startActivity(Intent(this, NetCheckPingActivity::class.java))
            }
            R.id.tvTelnet -> {
                startActivity(Intent(this, NetCheckTelnetActivity::class.java))
            }
            R.id.tvTraceRoute -> {
                startActivity(Intent(this, NetCheckTraceRouteActivity::class.java))
            }
            R.id.tvQuickNetCheck -> {
                val intent = Intent(this, NetCheckQuickActivity::class.java)
                // The quick check here always targets this single host; other hosts are reached
                // through the directed-check list.
                intent.putExtra("domains", JSON.toJSONString(listOf("www.school.example")))
                startActivity(intent)
            }
            R.id.tvDirectNetCheck -> {
                startActivity(Intent(this, NetCheckAgainstActivity::class.java))
            }
        }
    }
}
