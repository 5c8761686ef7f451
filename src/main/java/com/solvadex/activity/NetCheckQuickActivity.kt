/*
 * Runs a network check over a list of domains as soon as the screen opens, and shows the results
 * as a growing log. onCreate fills the user and device labels, gets the view model and subscribes
 * to its ping, telnet and trace-route streams. It then copies the domain list from the intent into
 * the view model's mAddress and only after that starts the check. Every result is appended to one
 * text view. When the finish flag turns true, the whole text is sent to the log service with the
 * domain list.
 */
package com.solvadex.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.fastjson.JSON
import com.soldador.routerservice.AxxRouterManager
import com.soldador.routerservice.common.bi.IAxxBiLogService
import com.solvadex.R
import com.solvadex.activity.viewmodel.NetCheckQuickViewModel
import com.solvadex.base.GSBaseActivity
import com.solvadex.base.GSBaseConstants
import com.solvadex.utils.title.TitleBar

/**
 * Title: NetCheckQuickActivity <br>
 *
 * @Description: 网络诊断工具页 <br>
 */
class NetCheckQuickActivity : GSBaseActivity(), View.OnClickListener {

    private var mNetCheckQuickViewModel: NetCheckQuickViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.baselib_activity_net_check_quick_view)
        initView()
        initViewModel()
        observeLiveData()
        getIntentData()
        // Called last, so mAddress has already been filled by getIntentData and the observers are
        // attached.
        mNetCheckQuickViewModel?.startQucikNetCheck()
    }

    private fun initView() {
        findViewById<TitleBar>(R.id.vTitle).setLeftListener(this)
        findViewById<TextView>(R.id.tvUserId).text = "用户ID：${GSBaseConstants.userId}"
        findViewById<TextView>(R.id.tvVersion).text = "客户端版本：${GSBaseConstants.deviceInfoBean?.appVersion}"
        findViewById<TextView>(R.id.tvBrand).text = "品牌：${Build.BRAND}"
        findViewById<TextView>(R.id.tvModel).text = "型号：${Build.MODEL}"
    }

    private fun initViewModel() {
        mNetCheckQuickViewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(NetCheckQuickViewModel::class.java)
    }

    private fun getIntentData() {
        // The "domains" extra is required; without it an Exception is thrown out of onCreate.
        if (!intent.hasExtra("domains")) {
            throw Exception("缺少域名参数")
        }
        // The extra is a JSON array of strings, e.g. ["a.com","b.com"], which fastjson parses into
        // a two-entry list.
        val addressList = JSON.parseArray(intent.getStringExtra("domains"), String::class.java)
        mNetCheckQuickViewModel?.apply {
            mAddress = addressList as ArrayList<String>
        }
    }

    private fun observeLiveData() {
        mNetCheckQuickViewModel?.pingResponse?.observe(this, Observer { response ->
            response?.apply {
                // The current text is read back and the ping result plus the " \n\r" separator is
                // appended, so output accumulates in arrival order.
                findViewById<TextView>(R.id.tvContent).text =
                    findViewById<TextView>(R.id.tvContent).text.toString() + pingResponse + " \n\r"
                // Scrolling to the height of the inner layout brings the newest appended line into
                // view.
                findViewById<ScrollView>(R.id.svContent).smoothScrollTo(0, findViewById<LinearLayout>(R.id.llContent).height)
            }
        })
        mNetCheckQuickViewModel?.telnetResponse?.observe(this, Observer { response ->
            response?.apply {
                findViewById<TextView>(R.id.tvContent).text =
                    findViewById<TextView>(R.id.tvContent).text.toString() + telnetResponse + " \n\r"
                findViewById<ScrollView>(R.id.svContent).smoothScrollTo(0, findViewById<LinearLayout>(R.id.llContent).height)
            }
        })
        mNetCheckQuickViewModel?.traceRouteResponse?.observe(this, Observer { response ->
            response?.apply {
                findViewById<TextView>(R.id.tvContent).text =
                    findViewById<TextView>(R.id.tvContent).text.toString() + traceRouteResponse + " \n\r"
                findViewById<ScrollView>(R.id.svContent).smoothScrollTo(0, findViewById<LinearLayout>(R.id.llContent).height)
            }
        })
        // Only a value of exactly true triggers the upload; false or null does nothing.
        mNetCheckQuickViewModel?.checkFinishStatus?.observe(this, Observer { status ->
            if (status == true) {
                // The full log text and the domain list as JSON are passed to
                // collectPerformanceLog; if the router returns no service, the safe call skips the
                // upload.
                AxxRouterManager.getInstance().getService<IAxxBiLogService>(IAxxBiLogService::class.java)
                    ?.collectPerformanceLog("10", JSON.toJSONString(mNetCheckQuickViewModel?.mAddress), "", findViewById<TextView>(R.id.tvContent).text.toString())
            }
        })
    }


    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.llTitleLeft -> {
                finish()
            }
        }
    }

    override fun checkUpdate() {
    }

    override fun kickOut(msg: String?) {
    }
}
