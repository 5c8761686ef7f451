/*
 * Holds the live-room state from a sync signal: whiteboard settings in wb, document, image and
 * video widget info in cw, and user flow control in cls.
 */
package com.callerex.gsl.gslsaascore.signal.bean

/**
 *用于获取当前的直播间状态
 */
class SyncSignalBean {
    var wb:List<WbBean>? = null
    var cw :CwBean? = null
    var cls:ClsBean? = null
    class WbBean{
        var id:String? = null//白板id
        var t :Int = 0//区域内白板背景类型
        var s :Int = 0//区域内白板场景
        var c :Int = 0//区域内白板背景色
        var w :Int = 0//区域内白板宽
        var h :Int = 0//区域内白板高
    }

    class CwBean{
        /**
         * Star-projected lists, so callers must cast each element themselves.
         */
        var widgetsInfo:List<*>? = null//文档和图片控件信息数组
        var videoInfo:List<*>? = null//视频信息数组
    }

    class ClsBean{
        /**
         * Mutable String-to-Int map, null until assigned.
         */
        var us:MutableMap<String,Int>? = null //用户流控
        var sw = false //使能流控
    }
}
