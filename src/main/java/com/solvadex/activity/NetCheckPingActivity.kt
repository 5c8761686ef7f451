/*
 * Pings a typed domain through NetCheckPingViewModel and appends each reported PingBean response
 * to an on-screen log. onCreate binds the views, creates the view model and then observes its
 * pingResponse LiveData, since observing needs the view model to exist. mPingBean keeps the latest
 * result and gates the button: a new ping starts only when no result has come in yet or the last
 * one has ping == false. When a result reports ping == false, the accumulated log is sent as a
 * performance log through IAxxBiLogService, if that service is registered.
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
import com.solvadex.activity.viewmodel.NetCheckPingViewModel
import com.solvadex.base.GSBaseActivity
import com.solvadex.net.netcheck.PingBean
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.title.TitleBar

class NetCheckPingActivity : GSBaseActivity(), View.OnClickListener {


    private var mNetCheckPingViewModel: NetCheckPingViewModel? = null

    /**
     * Stays null until the view model first emits, so every tap before then calls ping.
     */
    private var mPingBean: PingBean?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.baselib_activity_net_check_ping_view)
        initView()
        initViewModel()
        observeLiveData()
    }

    private fun initView() {

        findViewById<TitleBar>(R.id.vTitle).setLeftListener(this)
        findViewById<Button>(R.id.btnPing).setOnClickListener(this)
    }


    private fun initViewModel() {
        mNetCheckPingViewModel =
                ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
                        NetCheckPingViewModel::class.java
                )
    }

    private fun observeLiveData() {
        mNetCheckPingViewModel?.pingResponse?.observe(this, Observer<PingBean> {
            mPingBean=it
            if(it!=null){
                val pingContent = findViewById<TextView>(R.id.pingContent)
                // Appends with " \n\r" and is never cleared here, so the text keeps growing across
                // runs.
                pingContent.text =
                    pingContent.text.toString() + it.pingResponse + " \n\r"
                // A null ping flag is neither true nor false here, so it skips logging, and
                // onClick then shows the wait toast instead of pinging.
                if(it.ping==false){
                    var axxBiLogService =
                        AxxRouterManager.getInstance().getService(IAxxBiLogService::class.java)
                    if (axxBiLogService != null) {
                        val url = it.url ?: ""
                        // The last argument is the whole log text, including lines from earlier
                        // runs; a missing url is sent as an empty string.
                        axxBiLogService.collectPerformanceLog(
                                "10",
                                url,
                                "",
                                pingContent.text.toString()
                        )
                    }
                }
            }

        })
    }

    override fun checkUpdate() {
    }

    override fun kickOut(message: String?) {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.llTitleLeft -> {
                finish()
            }
            R.id.btnPing -> {
                // Passed to the view model exactly as typed, with no trimming or empty check here.
                var domain = findViewById<EditText>(R.id.etPing).text.toString()
                if (mPingBean == null) {
                    mNetCheckPingViewModel?.ping(domain)
                } else if (mPingBean!!.ping == false) {
                    mNetCheckPingViewModel?.ping(domain)
                } else {
                    ToastUtil.showToast("请稍等，正在ping...")
                }
                // Runs after every button tap, including when only the toast is shown.
                hideSoftInput(findViewById<EditText>(R.id.etPing))

            }
        }
    }

    override fun setStatusBar() {
        setStatusBar(Color.parseColor("#E0E0E0"), 0)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * 隐藏软键盘
     */
    private fun hideSoftInput(view: View?) {
        // A null view has no window token, so there is nothing to hide.
        if (view == null) {
            return
        }
        // Any exception from the input method service is swallowed, so hiding the keyboard can
        // never fail the click.
        try {
            val mInputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            mInputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        } catch (e: Exception) {
        }
    }
}
