/*
 * Demo screen that shows a titled toolbar, hosts HomeFragment and wires a login button. initView
 * adds the fragment, makes the button toast and run test, and toasts each testResult value, while
 * initData calls viewModel.login. test only exercises the project's utility classes and writes
 * their results to the log.
 */
package com.soldador.baselib.demo

import android.os.Bundle
import android.widget.Button

import com.soldador.baselib.R
import com.soldador.baselib.base.activity.BaseActivity
import com.soldador.baselib.databinding.ActivityLoginBinding
import com.soldador.baselib.util.ActivityUtil
import com.soldador.baselib.util.AppUtil
import com.soldador.baselib.util.AxxUtil
import com.soldador.baselib.util.CalcUtils
import com.soldador.baselib.util.ClipboardUtil
import com.soldador.baselib.util.FileUtil
import com.soldador.baselib.util.LogUtil
import com.soldador.baselib.util.NetworkUtil
import com.soldador.baselib.util.PathUtil
import com.soldador.baselib.util.RomUtil
import com.soldador.baselib.util.ScreenUtil
import com.soldador.baselib.util.SharedPreferenceUtil
import com.soldador.baselib.util.ToastUtil
import com.soldador.baselib.util.ext.click
import com.soldador.baselib.util.ext.observe

class LoginActivity : BaseActivity<TestViewModel, ActivityLoginBinding>() {

    override fun layoutId() = R.layout.activity_login

    override fun initView(savedInstanceState: Bundle?) {
        setToolBar("我是标题")
        // Adds a fresh HomeFragment into fragmentContainer each time initView runs.
        supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContainer, HomeFragment.newInstance()).commit()

        val loginBtn = findViewById<Button>(R.id.loginBtn)
        click(loginBtn){
            ToastUtil.getInstance().showCenter("我是防重的")
            test()
        }

        // Each testResult value is shown as a centered toast through its string form.
        observe(viewModel.testResult) {
            ToastUtil.getInstance().showCenter("$it")
        }
    }

    override fun initData() {
        viewModel.login()
    }

    /**
     * 调试ToolUtils
     */
    private fun test() {
        //当前的Activity对象
        val activity = ActivityUtil.getTopActivity()
        // Logs the class name of the activity that ActivityUtil reports as on top.
        LogUtil.e(activity.localClassName)

        //获取版本号
        LogUtil.e(AppUtil.getAppVersionCode())

        //application 和包名
        val appContext = AxxUtil.getApp()
        LogUtil.e(appContext.packageName)

        //double 相加等计算
        val result = CalcUtils.addDouble(3.4, 5.5)
        LogUtil.e(result)

        //剪切板的使用 1.写内容 2.读内容
        ClipboardUtil.copyText("copy内容")
        // Reads the clipboard back right after the copy above, so the write can be checked in the
        // log.
        val pasteStr = ClipboardUtil.getText()
        LogUtil.e(pasteStr)

        //计算文件剩余大小
        val availableSize = FileUtil.getFsAvailableSize(PathUtil.getCachePathExternalFirst())
        LogUtil.e(availableSize)


        //判断网络是否连接
        val isNet = NetworkUtil.isConnected()
        LogUtil.e(isNet.toString())

        //获取ROM信息
        val phoneInfo = RomUtil.getRomInfo()
        LogUtil.e(phoneInfo)

        //屏幕的宽度
        val width = ScreenUtil.getScreenWidth()
        // Width is logged twice, once from the local value and once from a fresh call.
        LogUtil.e("屏幕宽度：" + width)
        //屏幕的宽度
        LogUtil.e("屏幕宽度：" + ScreenUtil.getScreenWidth())


        //添加存值
        SharedPreferenceUtil.setStringDataIntoSP("spName","name","lisi")
        //取值
        val spData = SharedPreferenceUtil.getStringValueFromSP("spName","name")
        // Reads back the key just written to spName, so the log shows the value stored in the
        // previous step.
        LogUtil.e(spData)
    }

}
