package com.soldador.axxdtlive.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * 直播间弹窗的基类：onCreateView 里按 getLayout() 生成视图，再依次 initView、initListener。
 */
abstract class BaseDialogFragment : DialogFragment() {

    protected var mContext: Context? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(getLayout(), container, false)
        initView(rootView)
        initListener()
        return rootView
    }

    abstract fun getLayout(): Int

    abstract fun initView(mRootView: View?)

    open fun initListener() {
    }
}
