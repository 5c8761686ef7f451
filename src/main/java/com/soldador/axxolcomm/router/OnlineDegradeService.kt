/*
 * Implements ARouter's degrade hook, called when a route is not found; both onLost and init do
 * nothing here.
 */
package com.soldador.axxolcomm.router

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.service.DegradeService

class OnlineDegradeService : DegradeService {
    override fun onLost(context: Context?, postcard: Postcard?) {
    }

    override fun init(context: Context?) {
    }
}
