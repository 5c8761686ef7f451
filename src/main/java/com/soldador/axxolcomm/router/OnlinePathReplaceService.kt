package com.soldador.axxolcomm.router

import android.content.Context
import android.net.Uri

import com.alibaba.android.arouter.facade.service.PathReplaceService

class OnlinePathReplaceService : PathReplaceService {
    override fun forString(path: String?): String {

        TODO("Not yet implemented")
    }

    override fun forUri(uri: Uri?): Uri {

        TODO("Not yet implemented")
    }

    override fun init(context: Context?) {

        TODO("Not yet implemented")
    }
}
