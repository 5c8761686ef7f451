package com.soldador.axxolcomm.router

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.service.PretreatmentService

class OnlinePretreatmentService : PretreatmentService {
    override fun onPretreatment(context: Context?, postcard: Postcard?): Boolean {

        TODO("Not yet implemented")
    }

    override fun init(context: Context?) {

        TODO("Not yet implemented")
    }
}
