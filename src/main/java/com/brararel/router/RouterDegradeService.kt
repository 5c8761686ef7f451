/*
 * Router fallback handler that shows a short toast whenever a route cannot be resolved.
 */
package com.brararel.router

import android.content.Context
import android.widget.Toast
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.service.DegradeService
import com.brararel.base.STBaseApplication

/**
 * rounter 服务降级
 * 加入路由表示被配置错误
 */
class RouterDegradeService: DegradeService {

    override fun init(context: Context?) {

    }

    override fun onLost(context: Context?, postcard: Postcard?) {
        // Uses the application context rather than the passed context, which may be null.
        Toast.makeText(STBaseApplication.getApplication(),"onlost",Toast.LENGTH_SHORT).show()
    }
}
