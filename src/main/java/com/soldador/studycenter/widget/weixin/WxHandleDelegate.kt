/*
 * Concrete binding delegate that forwards helper actions and reports bind results to an optional
 * IBindWxCallBack. Its builder comes from configBuilder, or else from a default WxBuilder. The
 * callback is dropped when the owner is destroyed.
 */
package com.soldador.studycenter.widget.weixin

import androidx.lifecycle.LifecycleOwner

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.studycenter.widget.weixin.helper.WxBuilder
import com.soldador.studycenter.widget.weixin.impl.IBindWxCallBack
import com.soldador.studycenter.widget.weixin.impl.IExpandBusiness
import com.brararel.base.STBaseActivity

/**
 * description: 微信管理类
 */
class WxHandleDelegate(activity: STBaseActivity) : WxHandleBaseDelegate(activity), IExpandBusiness {

    companion object {
        const val TAG = "WxHandleDelegate"
    }

    private var mWxBuilder: WxBuilder? = null
    private var wxBindCallback: IBindWxCallBack? = null

    /**
     * Secondary constructor that also takes the result callback, which may be null to ignore
     * outcomes.
     */
    constructor(
        activity: STBaseActivity,
        bindWxCallback: IBindWxCallBack?,
    ) : this(activity) {
        this.mRootActivity = activity
        wxBindCallback = bindWxCallback
    }

    override fun bindWx() {
        wxBindHelper?.bindWx()
    }

    override fun focusOnThePublic() {
        wxBindHelper?.focusOnThePublic(mRootActivity)
    }

    fun isInstallWxApp():Boolean{
        // Returns false when onCreate has not yet created the helper.
        return wxBindHelper?.isWXAppInstalled()?:false
    }

    /**
     * A fresh default builder is built on every call until configBuilder is used; call
     * configBuilder before onCreate so the helper is built from it.
     */
    override fun getWxBuilder(): WxBuilder = mWxBuilder ?: WxBuilder.Builder().builder()

    fun configBuilder(builder: WxBuilder){
        mWxBuilder = builder
    }

    override fun requestBindWxSuccess() {
        NGLog.i(TAG, "requestBindWxSuccess")
        wxBindCallback?.bindWxSuccess()
    }

    override fun requestBindWxFailed(message: String?) {
        NGLog.i(TAG, "requestBindWxFailed Exception: $message")
        wxBindCallback?.bindWxFailed(message)
    }

    /**
     * super runs first, unregistering from EventBus before the callback is cleared.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        removeCallback()

    }

    /**
     * Once the reference is cleared, bind results that arrive later reach no callback.
     */
    override fun removeCallback() {
        if (wxBindCallback != null) {
            wxBindCallback = null
        }
    }
}
