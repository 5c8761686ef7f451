/*
 * Lets the user type an address and run a telnet check on it, showing each reply in a text log. A
 * button tap passes the entered text to the view model's telnet method and hides the keyboard.
 * Each response on the view model's telnetResponse stream is appended to the log with a " \n\r"
 * separator. When a response carries a telnet flag of false, the full log is sent to the log
 * service with that response's url.
 */
package com.solvadex.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.soldador.routerservice.AxxRouterManager
import com.soldador.routerservice.common.bi.IAxxBiLogService
import com.solvadex.R
import com.solvadex.activity.viewmodel.NetCheckTelnetViewModel
import com.solvadex.base.GSBaseActivity
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.title.TitleBar

/**
 * Title: NetCheckTelnetActivity <br>
 *
 * @Description: 网络诊断工具页 <br>
 */
class NetCheckTelnetActivity : GSBaseActivity(), View.OnClickListener {

    private var mNetCheckTelnetViewModel: NetCheckTelnetViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.baselib_activity_net_check_telnet_view)
        initView()
        initViewModel()
        observeLiveData()
    }

    private fun initView() {
        findViewById<TitleBar>(R.id.vTitle).setLeftListener(this)
        findViewById<Button>(R.id.btnTelnet).setOnClickListener(this)
    }

    private fun initViewModel() {
        mNetCheckTelnetViewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(NetCheckTelnetViewModel::class.java)
    }

    private fun observeLiveData() {
        mNetCheckTelnetViewModel?.telnetResponse?.observe(this, Observer { response ->
            response?.apply {
                findViewById<TextView>(R.id.telnetContent).text =
                    findViewById<TextView>(R.id.telnetContent).text.toString() + telnetResponse + " \n\r"
                // Comparing with false means a null flag sends nothing; only an explicit false
                // uploads the log.
                if (telnet == false) {
                    AxxRouterManager.getInstance().getService<IAxxBiLogService>(IAxxBiLogService::class.java)
                        ?.collectPerformanceLog("10", url ?: "", "", findViewById<TextView>(R.id.telnetContent).text.toString())
                }
            }
        })
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.llTitleLeft -> {
                finish()
            }
            R.id.btnTelnet -> {
                // toString never returns null, so the safe call below always runs, and an empty
                // field is also passed to telnet.
                val address = findViewById<EditText>(R.id.etTelnet).text.toString()
                address?.apply {
                    mNetCheckTelnetViewModel?.telnet(this)
                }
                // The keyboard is hidden whether or not the check started.
                hideSoftInput(findViewById<EditText>(R.id.etTelnet))
            }
        }
    }

    override fun checkUpdate() {
    }

    override fun kickOut(msg: String?) {
    }

    /**
     * 设置状态栏
     */
    override fun setStatusBar() {
        super.setStatusBar(Color.parseColor("#E0E0E0"), 0)
        /**
         * statusbar字体颜色 是否为黑色
         */
        StatusBarUtil.setLightMode(this)
    }

    /**
     * 隐藏键盘
     *
     * @param view
     */
    private fun hideSoftInput(view: View?) {
        // With no view there is no window token to hide the keyboard from.
        if (view == null) {
            return
        }
        // Any exception while hiding the keyboard is swallowed, so a failure here leaves the
        // screen unchanged.
        try {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        } catch (e: Exception) {
        }
    }
}
