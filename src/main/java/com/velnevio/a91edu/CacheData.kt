package com.velnevio.a91edu

import com.velnevio.a91edu.entities.GSVideoResourceResponse

/**
 * What the TalkCloud room keeps while it is open: the class's playbacks.
 */
class CacheData private constructor() {
    var talkPlayBacks: List<GSVideoResourceResponse.PlayBack>? = null

    companion object {
        private val instance = CacheData()

        @JvmStatic
        fun getInstance(): CacheData = instance
    }
}
