/*
 * Constants for the record button's state, held as plain integers in a nested companion object:
 * none 0, recording 1, stopped 2, testing 3.
 */
package com.soldador.app.activity.aiscene

class AiScene {

    /**
     * 录音btn状态
     */
    class RECORD_STATUS {

        companion object {
            const val NONE = 0
            /**
             * 正在录音
             */
            const val RECORDING = 1

            /**
             * 录音结束
             */
            const val STOPED = 2

            /**
             * 测试中
             */
            const val TESTING = 3
        }

    }
}
