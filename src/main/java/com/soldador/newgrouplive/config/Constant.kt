/*
 * Groups the live module's fixed values: shared preference names, permission request codes,
 * animation file names, state codes, log and API tags and web view client types. Each group is a
 * nested interface whose companion object holds the constants, so callers read them as
 * Constant.Group.NAME without any instance. Nothing here is computed or changes at run time.
 */
package com.soldador.newgrouplive.config

import com.soldador.newgrouplive.service.entity.BaseEntity

/**
 * Extends BaseEntity but keeps no state of its own; the outer class only serves as a namespace for
 * the nested interfaces.
 */
class Constant : BaseEntity() {
    interface SharedPreferenceFile {
        /**
         * The companion is named FileName, so the constant can also be written
         * Constant.SharedPreferenceFile.FileName.SP_FILE_NAME_LIANDUI.
         */
        companion object FileName {
            const val SP_FILE_NAME_LIANDUI = "liandui"

        }
    }

    interface SharedPreferenceKey {
        companion object {
            const val LIANDUI_NUMBER_KEY = "liandui_number_key"
            const val LIANDUI_NUMBER_TITLE_KEY = "liandui_number_title_key"
        }
    }

    interface PermissionRequestCode {
        /**
         * Codes 1, 2, 123 to 126, 272 and 273 are all different; a new code must not reuse one,
         * since a permission result is matched back to its request only by this number.
         */
        companion object {

            const val AUDIO_PERMISSION_REQUEST_CODE = 2

            /**权限*/
            const val LIVE_PERMISSION_REQUEST_CODE = 1

            /*** 相机*/
            const val CAMERA_PERMISSION_REQUEST_CODE = 272

            /*** 存储*/
            const val STORAGE_PERMISSION_REQUEST_CODE = 273

            /*** 连麦*/
            const val LIANMAI_PERMISSION_CODE = 123

            /*** 语音*/
            const val VOICE_PERMISSION_CODE = 124

            /*** 语音-专题课*/
            const val VOICE_TOPIC_PERMISSION = 125

            /*** 语音-专题课-英语对话题库*/
            const val VOICE_TOPIC_PERMISSION_ENGLISH_DIALOG = 126

        }
    }

    interface PKWinOrOweLottieAnim {
        companion object {
            const val WIN_JSON = "newlive_left_win.json"
            const val OWE_JSON = "newlive_right_owe.json"
        }
    }

    /**
     * 标记问题
     */
    interface MarkQuestion {
        companion object {
        /**
         * SHOW_MARK_TIP and SHOW_MARK_TIP_NAME differ only in case and are separate strings.
         */
        const val SHOW_MARK_TIP = "SHOW_MARK_TIP"
            const val SHOW_MARK_TIP_NAME: String = "show_mark_tip_name"
            // 显示标记提示
            const val SHOW_MARK_TRUE = 1
            const val SHOW_MARK_HIDE = 2
        }
    }

    interface PKPlusLottieAnim {
        companion object {
            const val RIGHT_PLUS: String = "newlive_right_plus.json"
            const val LEFT_PLUS: String = "newlive_left_plus.json"
        }
    }

    interface PKSettlementGemAnim {
        companion object {
            const val NEWLIVE_OPENBOX: String = "newlive_openbox.json"
            const val NEWLIVE_SHAKEBOX: String = "newlive_shakebox.json"
            const val gem_fall: String = "newlive_pk_gem_fall.json"
        }
    }

    interface SettlementState {
        /**
         * These codes are strings, so they match only the exact text; "2" means a loss here but a
         * draw in WinOrLoseState.
         */
        companion object {
            const val WIN_STATE: String = "1"
            const val OWE_STATE: String = "2"
            const val DRAW_STATE: String = "3"
        }
    }

    interface WinOrLoseState {
        /**
         * Here "2" is a draw and "3" a loss, unlike SettlementState, so codes from one group must
         * not be checked against the other.
         */
        companion object {
            const val THIS_GROUP_WINS: String = "1"
            const val DRAW: String = "2"
            const val THIS_GROUP_LOSE: String = "3"
        }
    }

    interface LianMaiRaiseHandStatus {
        companion object {
            const val RAISE_HAND_STATUS = "1"
            const val CANCEL_RAISE_HAND_STATUS = "2"
        }
    }

    interface ExerciseType {
        companion object {
            const val TYPE_10 = "10"
            const val TYPE_11 = "11"
            const val TYPE_7 = "7"
        }
    }

    interface ExerciseLayout {
        companion object {
            const val LAYOUT_4 = "4"
        }
    }

    interface LogTag{
        companion object{
            const val HANDS_UP = "上台发言"
            const val ENGLISH_DIALOG = "英语对话语音题"
            const val H5_COURSE_PUSH = "H5课程推荐"
        }
    }

    interface ApiTag{
        companion object {
            const val LIVE_STATUS = "liveStatus"
            const val LIVE_INIT = "liveInit"
        }
    }

    interface WebViewClientType{
        companion object {
            const val CLIENT_DEFAULT_TYPE = 1 //默认 WebViewClient
            const val CLIENT_PRELOAD_GAME_TYPE = 4 // 预加载游戏 WebViewClient
        }
    }

    // 互动题答案
    interface InteractionAnswer{
        companion object {
            /**
             * The text "4" is not equal to the Int 4 of CLIENT_PRELOAD_GAME_TYPE; an Int must be
             * turned into a string before they are compared.
             */
            const val PRELOAD_GAME_SOURCE = "4"  //预加载课件互动题
        }
    }
}
