/*
 * Holds app-wide constants: an app version value, SharedPreferences file names, preview dialog
 * result codes, statistics event ids and parameter keys, room-entry sources, jump types, preload
 * tags, a report tag, JavaScript calls and live lesson status codes. Nearly all are compile-time
 * constants. isRemindRate and the two JsAndNativeInteractive strings are mutable statics, so any
 * code in the process can change them.
 */
package com.soldador.studycenter.config;

public class Constants {

    /**
     * This field is spelled appToVersion, while the statistics key below is "appTolVersion". Both
     * are used exactly as written.
     */
    public static final String appToVersion = "3";

    /**
     * 防止多次弹出应用商店
     */
    public static boolean isRemindRate = false;

    /**
     * SP参数名
     */
    public static final String SHAREDPREFERENCE_NAME = "study_center";

    /**
     * SP参数名（素材）
     */
    public static final String RESPREFERENCE_NAME = "study_res";

    /**
     * 预习弹窗-继续学习
     */
    public static final int RES_RESULT_CONTINUE = 1;

    /**
     * 预习弹窗-再等等
     */
    public static final int RES_RESULT_CANCEL = 2;

    /**
     * 预习弹窗-文件授权
     */
    public static final int RES_PERMISSION_RESULT = 3;

    /**
     * Each event id's value matches the suffix of its field name, for example
     * CLICK_STUDY_CENTER_XSD_416 is "XSD_416".
     */
    public static class StatisticsPoint {
        /**
         * 直播课-课包点击事件
         */
        public final static String CLICK_STUDY_CENTER_XSD_416 = "XSD_416";
        /**
         * 直播课-直播课点击事件
         */
        public final static String CLICK_STUDY_CENTER_XSD_418 = "XSD_418";
        /**
         * 直播课-回放点击时间
         */
        public final static String CLICK_STUDY_CENTER_XSD_419 = "XSD_419";
        /**
         * 直播课-复习点击时间
         */
        public final static String CLICK_STUDY_CENTER_XSD_420 = "XSD_420";
        /**
         * 大课-课包点击事件
         */
        public final static String CLICK_STUDY_CENTER_XSD_584 = "XSD_584";
        /**
         * 大课-课程点击事件
         */
        public final static String CLICK_STUDY_CENTER_XSD_585 = "XSD_585";
        /**
         * 预习-引导页面加载
         */
        public final static String CLICK_STUDY_CENTER_XSD_784 = "XSD_784";
        /*
         * 预习-关闭按钮点击
         */
        public final static String CLICK_STUDY_CENTER_XSD_785 = "XSD_785";
        /**
         * 直播课 加载
         */
        public final static String CLICK_STUDY_CENTER_XSD_875 = "XSD_875";
        /**
         * 直播课 应用后台
         */
        public final static String CLICK_STUDY_CENTER_XSD_876 = "XSD_876";
        /**
         * 直播课 返回回看
         */
        public final static String CLICK_STUDY_CENTER_XSD_877 = "XSD_877";
        /**
         * 直播课 分享按钮点击事件
         */
        public final static String CLICK_STUDY_CENTER_XSD_904 = "XSD_904";
    }

    /**
     * JSON keys are case-sensitive. "gsId" here and "gsid" in StatisticsParamsUtil are different
     * keys, and this set uses "userId" where that builder writes "studentId".
     */
    public static class StatisticsKey {
        public final static String USERID = "userId";
        public final static String courseId = "courseId";
        public final static String axgStudentId = "axgStudentId";
        public final static String gsId = "gsId";
        public final static String appTolVersion = "appTolVersion";
        public final static String lectureId = "lectureId";
        public final static String lectureType = "lectureType";
        public final static String lecturePackageId = "lecturePackageId";
        public final static String courseTypeFlag = "courseTypeFlag";
    }

    // 进入教室来源
    public static class EnterRoomModel {
        public static final String ENTER_STUDY_CENTER_MODEL_NAME = "studycenter"; // 学情中心进入教室
        public static final String ENTER_WX_PUSH_MODEL_NAME = "wxPublicPush"; // 微信公众号消息推送进入教室
    }

    // 跳转类型 JumpType： 1：直播列表  2：直播课  3：预习课  4：学情中心
    public static class JumpType {
        /**
         * The values 1 to 4 follow the mapping listed in the comment above this class.
         */
        public static final int JUMP_LECTURE_LIST = 1;
        public static final int JUMP_LIVE = 2;
        public static final int JUMP_HOME_WORK = 3;
        public static final int JUMP_STUDY_CENTER = 4;
    }

    public static class PreloadListener {
        /**
         * The value strings are tags and do not match their field names.
         */
        public static final String PRELOAD_DOWNLOD_RES = "PreloadRes";
        public static final String PRELOAD_DOWNLOD_BASE = "PreloadBase";
    }

    public interface ReportTag {
        /**
         * Interface fields are implicitly public static final, so this is a constant just like
         * those in the classes.
         */
        String PRELOAD_GAME = "preload_game";
    }


    // JS与原生交互方法
    public static class JsAndNativeInteractive {
        //点击分享按钮事件
        public static String didClick_ShareButton = "$didClick_ShareButton()";
        //点击已绑定微信部分
        public static String didClick_goBoundSuccess = "$didClick_goBoundSuccess()";
    }

    // 直播课状态码
    public static class LessonLiveStatusCode {
        /**
         * The status codes run 1 to 6 without gaps. Code comparing against them should use these
         * names rather than bare numbers.
         */
        public static final int HAS_NOT_STARTED = 1; // 未开始
        public static final int LIVE_PROCESSING = 2; // 直播中
        public static final int REPLAY_BUILDING = 3; // 回放生成中
        public static final int REPLAY_GENERATED = 4;// 回放已经生成
        public static final int TEACHER_ABSENCE = 5; // 老师缺席
        public static final int TEACHER_POINTS_TO_CLASS = 6; // 老师掉线
    }
}
