/*
 * Holds the event keys sent to statistics reporting. There are fixed XSD_ keys for live, playback,
 * ordering, video, sign in and blackboard events, plus functions that pick a camera page key by
 * camera type. Each camera function returns a key from the XSD_919 to XSD_926 series when
 * cameraType is exactly "camera2". For anything else, null included, it returns the matching key
 * from XSD_905 to XSD_912, so paired keys sit 14 apart.
 */
package com.soldador.newgrouplive.config

import com.soldador.newgrouplive.service.entity.BaseEntity

/**
 * [统计常量]
 * 包括：
 * 点击事件，点击key
 * 页面统计，页面key
 * 视频状态事件，视频key
 * **/
class StatisticsConstant : BaseEntity() {

    /**
     * The companion is named ClickKey, so keys read as StatisticsConstant.XSD_707 or
     * StatisticsConstant.ClickKey.XSD_707; the constants are compile-time strings, but the
     * functions are not.
     */
    companion object ClickKey {
        // 【新直播央行接口上报】直播权限
        const val LIVE_PRIVACY_POLICY_KEY = "XSD_573"

        // 【新直播央行接口上报】直播权限同意
        const val LIVE_PRIVACY_POLICY_AGREE_KEY = "XSD_574"

        // 【新直播央行接口上报】直播权限拒绝
        const val LIVE_PRIVACY_POLICY_REFUSE_KEY = "XSD_575"

        // 【新直播弹窗埋点】直播间信息提示弹窗
        const val LIVE_REPORT_DIALOG = "XSD_577"

        // 【新直播弹窗埋点】点击看他
        const val LIVE_SEE_NOT_SEE_HIM = "XSD_579"

        // 【新直播红包状态数据埋点】显示
        const val LIVE_RED_PKG_SHOW_REPORT_KEY = "XSD_468"

        // 【新直播红包状态数据埋点】点击
        const val LIVE_RED_PKG_CLICK_REPORT_KEY = "XSD_469"

        // 【新直播签到状态数据埋点】显示
        const val LIVE_SIGN_IN_SHOW_REPORT_KEY = "XSD_470"

        // 【新直播签到状态数据埋点】点击
        const val LIVE_SIGN_IN_CLICK_REPORT_KEY = "XSD_471"

        // 【新直播问卷状态数据埋点】显示
        const val LIVE_VOTE_SHOW_REPORT_KEY = "XSD_466"

        // 【新直播问卷状态数据埋点】点击
        const val LIVE_VOTE_CLICK_REPORT_KEY = "XSD_467"

        // 【新回放响应播放速度调整业务】调整播放速度
        const val PLAYBACK_VIDEO_SPEED_REPORT_KEY = "XSD_472"

        // 【新回放问卷状态数据埋点】显示
        const val PLAYBACK_VOTE_SHOW_REPORT_KEY = "XSD_473"

        // 【新回放问卷状态数据埋点】点击
        const val PLAYBACK_VOTE_CLICK_REPORT_KEY = "XSD_474"

        // 【新回放状态数据】显示
        const val PLAYBACK_RED_PKG_SHOW_REPORT_KEY = "XSD_475"

        // 【新回放状态数据】点击
        const val PLAYBACK_RED_PKG_CLICK_REPORT_KEY = "XSD_476"

        // 【新回放状态数据】点击
        const val PLAYBACK_INTERACTION_POINT_CLICK_REPORT_KEY = "XSD_477"

        // 【新直播举手埋点】直播间点击举手图标弹窗
        const val LIVE_REPORT_HANDSUP = "XSD_646"

        // 【新直播举手埋点】点击赞赏举手图标弹窗
        const val LIVE_REPORT_GIVE_LIKE_HANDSUP = "XSD_647"

        // 【新直播举手埋点】点击回到地址
        const val LIVE_REPORTR_BUTTON = "XSD_648"

        /***
         * 点餐状态数据
         * 系统选餐页
         */
        const val XSD_707 = "XSD_707"

        /***
         * 点餐状态数据
         * 设置昵称
         */
        const val XSD_708 = "XSD_708"

        /***
         * 点餐状态数据
         * 提交成功
         */
        const val XSD_709 = "XSD_709"

        /***
         * 自定义点餐接受结果
         * 自定义点餐插槽
         */
        const val XSD_749 = "XSD_749"

        /***
         * 自定义点餐接受结果
         * 自定义点餐结果
         */
        const val XSD_750 = "XSD_750"

        /**
         * 视频统计
         * 清晰度调整--高清
         */
        const val XSD_774 = "XSD_774"
        /**
         * 视频统计
         * 清晰度调整--标清
         */
        const val XSD_775 = "XSD_775"

        /**
         * 视频统计
         * 清晰度调整--极速
         */
        const val XSD_776 = "XSD_776"

        /**
         * 大班课签到
         * 签到调用
         */
        const val XSD_862 = "XSD_862"

        /**
         * 大班课签到
         * 签到接口
         */
        const val XSD_863 = "XSD_863"

        /**
         * 视频插入新形态
         * 视频播放
         */
        const val XSD_872 = "XSD_872"

        /**
         * 视频插入新形态
         * 摄像头插卡
         */
        const val XSD_873 = "XSD_873"

        /**
         * 视频插入新形态
         * 插卡埋点
         */
        const val XSD_874 = "XSD_874"


        /**
         * 新直播状态
         * 开播显示埋点
         */
        const val XSD_891 = "XSD_891"

        /**
         * 新直播状态
         * 开播点击学习数据
         */
        const val XSD_892 = "XSD_892"


        /**
         * 提交问题
         * 回放提交问题
         */
        const val XSD_896 = "XSD_896"

        /**
         * 小黑板状态数据埋点
         * 拍照提交
         */
        const val XSD_899 = "XSD_899"

        /**
         * 小黑板状态数据埋点
         * 显示页面
         */
        const val XSD_900 = "XSD_900"

        /**
         * 小黑板状态数据埋点
         * 显示输入框
         */
        const val XSD_901 = "XSD_901"

        /**
         * 小黑板状态埋点
         * 关闭输入框
         */
        const val XSD_902 = "XSD_902"

        /**
         * No camera type is taken, so the loading page always reports XSD_918.
         */
        fun showCameraLoadingPage():String {
            return "XSD_918"
        }

        /**
         * The match is exact and case-sensitive: "Camera2" or "camera2 " falls to the else branch
         * and gives XSD_905.
         */
        fun showCameraPage(cameraType:String?): String {
            return when (cameraType) {
                "camera2" -> "XSD_919"
                else -> "XSD_905"
            }
        }
        /**
         * For a null or unknown type the shutter press reports XSD_906; for "camera2" it reports
         * XSD_920.
         */
        fun clickTakePhoto(cameraType:String?): String {
            return when (cameraType) {
                "camera2" -> "XSD_920"
                else -> "XSD_906"
            }

        }
        /**
         * Flash taps map to XSD_921 for "camera2" and to XSD_907 otherwise; a new camera type
         * needs a branch added to every function here.
         */
        fun clickFlash(cameraType:String?): String {
            return when (cameraType) {
                "camera2" -> "XSD_921"
                else -> "XSD_907"
            }

        }
        /**
         * Gallery taps give XSD_922 for "camera2" and XSD_908 for any other value.
         */
        fun clickGallery(cameraType:String?): String {
            return when (cameraType) {
                "camera2" -> "XSD_922"
                else -> "XSD_908"
            }

        }
        /**
         * Covers the back button of the camera page; the commit page back button has its own keys
         * in clickCommitPageBackBtn.
         */
        fun clickBackBtn(cameraType:String?): String {
            return when (cameraType) {
                "camera2" -> "XSD_923"
                else -> "XSD_909"
            }

        }
        /**
         * Commit page display gives XSD_924 for "camera2" and XSD_910 otherwise.
         */
        fun showCameraCommitPage(cameraType:String?): String {
            return when (cameraType) {
                "camera2" -> "XSD_924"
                else -> "XSD_910"
            }


        }
        /**
         * The complete button gives XSD_925 for "camera2" and XSD_911 otherwise.
         */
        fun clickCompleteBtn(cameraType:String?): String {
            return when (cameraType) {
                "camera2" -> "XSD_925"
                else -> "XSD_911"
            }

        }
        /**
         * Commit page back gives XSD_926 or XSD_912, the last key of each series.
         */
        fun clickCommitPageBackBtn(cameraType:String?): String {
            return when (cameraType) {
                "camera2" -> "XSD_926"
                else -> "XSD_912"
            }
        }


    }


}
