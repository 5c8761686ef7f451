/*
 * Holds the push SDK's configuration as read-only values: the app key, message secret, channel and
 * flags, plus keys for the Xiaomi, Meizu and OPPO push services. Callers fill a mutable Builder
 * through chained setters and then call build(). The PushOptions constructor copies each builder
 * field once, so later builder changes do not alter options that were already built.
 */
package com.soldador.pushsdk

/**
 * Takes the whole builder rather than separate arguments, and reads each property from it only
 * during construction.
 */
class PushOptions(builder: Builder) {

    /**
     * JvmName makes Java callers see appKey() instead of getAppKey(); the Boolean properties
     * without it keep Kotlin's default isDebug()-style getters.
     */
    @get:JvmName("appKey")
    val appKey = builder.appKey

    //密钥
    @get:JvmName("messageSecret")
    val messageSecret = builder.messageSecret

    //渠道
    @get:JvmName("channel")
    val channel = builder.channel

    //是否是测试
    val isDebug = builder.isDebug

    //是否使用设备渠道
    val isUseDeviceChannel = builder.isUseDeviceChannel

    //是否启用分享，默认值false
    val isUseShare = builder.isUseShare

    //以下是第三方推送key
    //小米推送apikey
    @get:JvmName("miKey")
    val miKey = builder.miKey
    //小米推送Appid
    @get:JvmName("miId")
    val miId = builder.miId
    //魅族推送Appid
    @get:JvmName("meiZuId")
    val meiZuId = builder.meiZuId
    //魅族推送key
    @get:JvmName("meiZuKey")
    val meiZuKey = builder.meiZuKey
    //oppo推送Key
    @get:JvmName("oppoKey")
    val oppoKey = builder.oppoKey
    //oppo推送密钥
    @get:JvmName("oppoSecret")
    val oppoSecret = builder.oppoSecret


    /**
     * The fields are internal, so code outside this module can set them only through the setters
     * below.
     */
    class Builder {
        /**
         * An empty string stands for a key that was never supplied; build() passes it through
         * unchanged.
         */
        internal var appKey = ""
        internal var messageSecret = ""
        internal var channel = "aixuexi"
        internal var isDebug = false
        //默认关闭
        internal var isUseDeviceChannel = false
        internal var isUseShare = false

        //小米推送apikey
        internal var miKey = ""
        //小米推送Appid
        internal var miId = ""
        //魅族推送Appid
        internal var meiZuId = ""
        //魅族推送key
        internal var meiZuKey = ""
        //oppo推送Key
        internal var oppoKey = ""
        //oppo推送密钥
        internal var oppoSecret = ""


        /**
         * Each setter assigns the value and returns this, so calls chain, as in
         * Builder().setAppKey(k).isDebug(true).build(); calling a setter twice keeps the last
         * value.
         */
        fun setAppKey(appKey: String): Builder {
            this.appKey = appKey
            return this
        }

        fun setMessageSecret(messageSecret: String): Builder {
            this.messageSecret = messageSecret
            return this
        }

        fun setChannel(channel: String): Builder {
            this.channel = channel
            return this
        }

        fun isDebug(isDebug: Boolean): Builder {
            this.isDebug = isDebug
            return this
        }

        fun isUseDeviceChannel(isUseDeviceChannel: Boolean): Builder {
            this.isUseDeviceChannel = isUseDeviceChannel
            return this
        }

        fun isUseShare(isUseShare: Boolean): Builder {
            this.isUseShare = isUseShare
            return this
        }

        fun setMiKey(miKey: String): Builder {
            this.miKey = miKey
            return this
        }

        fun setMiId(miId: String): Builder {
            this.miId = miId
            return this
        }

        fun setMeiZuId(meiZuId: String): Builder {
            this.meiZuId = meiZuId
            return this
        }

        fun setMeiZuKey(meiZuKey: String): Builder {
            this.meiZuKey = meiZuKey
            return this
        }

        fun setOppoKey(oppoKey: String): Builder {
            this.oppoKey = oppoKey
            return this
        }

        fun setOppoSecret(oppoSecret: String): Builder {
            this.oppoSecret = oppoSecret
            return this
        }


        /**
         * 构建推送配置
         */
        fun build(): PushOptions {
            // Each call creates a new instance from the builder's current values, so builds made
            // before and after a setter call differ.
            return PushOptions(this)
        }
    }
}
