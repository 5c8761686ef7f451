package com.soldador.studycenter.widget.weixin.helper

/**
 * Texts of the WeChat helper: what is copied before WeChat opens (the official account's or the
 * teacher's name), the toast that says so, and the toast of a refused authorization.
 */
class WxBuilder private constructor(builder: Builder) {
    var thePublicClipText: String = builder.thePublicClipText
        private set
    var thePublicClipToast: String = builder.thePublicClipToast
        private set
    private val bindFailedText: String = builder.bindFailedText

    fun setThePublicClipText(text: String?) {
        thePublicClipText = text ?: ""
    }

    fun setThePublicClipToast(text: String?) {
        thePublicClipToast = text ?: ""
    }

    fun getBindFailedText(): String = bindFailedText

    class Builder {
        internal var thePublicClipText: String = ""
        internal var thePublicClipToast: String = "已复制"
        internal var bindFailedText: String = "微信授权失败"

        fun setThePublicClipText(text: String?) = apply { thePublicClipText = text ?: "" }

        fun setThePublicClipToast(text: String?) = apply { thePublicClipToast = text ?: "" }

        fun setBindFailedText(text: String?) = apply { bindFailedText = text ?: "" }

        fun builder(): WxBuilder = WxBuilder(this)
    }
}
