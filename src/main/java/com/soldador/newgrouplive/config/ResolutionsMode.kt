/*
 * Pairs each clarity level with its Chinese label and the stream type to pull; SD and TURBO both
 * use the small stream, so they differ only in label.
 */
package com.soldador.newgrouplive.config

import com.callerex.gsl.service.live.enums.GSlLiveVideoStramType

/**
 * 设置清晰度
 * -----------*
 * | HD        | 高清
 * -----------*
 * | SD        | 标清
 * -----------*
 * | TURBO     | 极速
 * -----------*
 */
enum class ResolutionsMode(val des: String, val streamType: GSlLiveVideoStramType) {

    HD("高清", GSlLiveVideoStramType.VIDEO_STREAM_TYPE_BIG),

    SD("标清", GSlLiveVideoStramType.VIDEO_STREAM_TYPE_SMALL),

    TURBO("极速", GSlLiveVideoStramType.VIDEO_STREAM_TYPE_SMALL)
}
