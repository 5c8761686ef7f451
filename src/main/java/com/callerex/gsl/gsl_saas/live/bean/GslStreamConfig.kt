package com.callerex.gsl.gsl_saas.live.bean

/**
 * 推流配置：学生端的码率、帧率、分辨率、最低码率、网络策略与音频模式
 */
class GslStreamConfig {
    class DataBean {
        private var streamConfig: StreamConfigBean? = null

        fun getStreamConfig(): StreamConfigBean? = streamConfig

        class StreamConfigBean {
            private var student: StudentBean? = null

            fun getStudent(): StudentBean? = student

            class StudentBean {
                //码率
                var br: Int = 0
                //帧率
                var fr: Int = 0
                //分辨率
                var res: Int = 0
                //最低码率
                var lbr: Int = 0
                //网络策略：1 流畅，2 清晰
                var qos: Int = 0
                //音频模式：1 语音，2 默认，3 音乐
                var ap: Int = 0
            }
        }
    }
}
