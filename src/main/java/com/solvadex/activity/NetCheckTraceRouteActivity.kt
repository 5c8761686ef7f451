/*
 * Lets the user enter an address and run a trace route on it, appending each result to a text log
 * and starting only one run at a time. Every response from the view model is stored in
 * mTraceRouteBean. Its traceRoute flag decides what the next button tap does: with no response
 * yet, or a flag of false, a new run starts; otherwise a toast asks the user to wait. When a
 * response arrives with the flag false, the accumulated log is sent to the log service with that
 * response's url.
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
import com.solvadex.activity.viewmodel.NetCheckTraceRouteViewModel
import com.solvadex.base.GSBaseActivity
import com.solvadex.net.netcheck.TraceRouteBean
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.title.TitleBar

/**
 * Title: NetCheckTraceRouteActivity <br>
 *
 * @Description: 网络诊断工具页 <br>
 */
class NetCheckTraceRouteActivity : GSBaseActivity(), View.OnClickListener {

    private var mNetCheckTraceRouteViewModel: NetCheckTraceRouteViewModel? = null
    /**
     * Holds the latest response and is checked in onClick before a new run starts. It is assigned
     * before the null check, so a null emission resets it and lets the next tap start a run.
     */
    private var mTraceRouteBean: TraceRouteBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.baselib_activity_net_check_traceroute_view)
        initView()
        initViewModel()
        observeLiveData()
    }

    private fun initView() {
        findViewById<TitleBar>(R.id.vTitle).setLeftListener(this)
        findViewById<Button>(R.id.btnTraceRoute).setOnClickListener(this)
    }

    private fun initViewModel() {
        mNetCheckTraceRouteViewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(NetCheckTraceRouteViewModel::class.java)
    }

    private fun observeLiveData() {
        mNetCheckTraceRouteViewModel?.traceRouteResponse?.observe(this, Observer { response ->
            mTraceRouteBean = response
            response?.apply {
                findViewById<TextView>(R.id.traceRouteContent).text =
                    findViewById<TextView>(R.id.traceRouteContent).text.toString() + traceRouteResponse + " \n\r"
                // Only an explicit false sends the log; a null flag does not.
                if (traceRoute == false) {
                    AxxRouterManager.getInstance().getService<IAxxBiLogService>(IAxxBiLogService::class.java)?.collectPerformanceLog(
                        "10",
                        url ?: "",
                        "",
                        findViewById<TextView>(R.id.traceRouteContent).text.toString()
                    )
                }
            }
        })
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.llTitleLeft -> {
                finish()
            }
            R.id.btnTraceRoute -> {
                val address = findViewById<EditText>(R.id.etTraceRoute).text.toString()
                // Example: on the first tap the bean is null, so a run starts. A response with
                // traceRoute true then arrives, so a second tap only shows the toast. After a
                // response with false, the log is uploaded and the next tap starts a new run with
                // the current input.
                if (mTraceRouteBean == null) {
                    //若之前并无traceRoute数据，则直接进行traceRoute
                    address?.apply {
                        mNetCheckTraceRouteViewModel?.traceRoute(this)
                    }
                } else {
                    //若之前有过traceRoute数据，则查看是否正在traceRoute
                    if (mTraceRouteBean?.traceRoute == false) {
                        //更换输入域名后重新进行traceRoute
                        address?.apply {
                            mNetCheckTraceRouteViewModel?.traceRoute(this)
                        }
                    } else {
                        ToastUtil.showToast("请稍等，正在traceRoute...")
                    }
                }
                // The keyboard is hidden after every tap, including when only the toast is shown.
                hideSoftInput(findViewById<EditText>(R.id.etTraceRoute))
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
        if (view == null) {
            return
        }
        // Any exception from the input method manager is swallowed.
        try {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        } catch (e: Exception) {
        }
    }
}
