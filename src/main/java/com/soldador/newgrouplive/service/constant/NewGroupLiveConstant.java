/*
 * Holds the module's fixed identifiers: a module name, a router path, two log tags, integer
 * signalling codes for teacher, assistant and student actions, interaction type codes,
 * English-dialog result codes and vote template names. The signalling and message codes are all
 * distinct values in the 1000001–1050009 range. The small interaction and dialog codes reuse low
 * numbers and overlap each other, so a code only has meaning together with the kind of message it
 * came in.
 */
package com.soldador.newgrouplive.service.constant;

/**
 * 新小组课常量配置
 */
public interface NewGroupLiveConstant {
    /**
     * Module name string used to identify this feature; 92 holds its router path.
     */
    String newGroupLiveModuleName = "GSNewGroupLive";

    String routerJumpActivityPath = "newGroupLive";

    /**
     * Log tag for exercise and interaction traces; the next line is the tag for signalling logs.
     */
    String EXERCISE_TAG = "interactiveTraceLog";
    String SIGNALLING_TAG = "signalling";

    int signal_msg_code_start_vote = 1000005;//发布投票
    int signal_msg_code_stop_vote = 1000006;//结束投票
    int RED_ENVELOPE_START = 1000007;//发布红包
    int RAISE_HAND = 1000008;//举手
    int CANCEL_RAISE_HAND = 1000009;//取消举手

    int START_SPEAK = 1000010;//允许发言
    int END_SPEAK = 1000011;//禁止发言
    int STUDENT_MAIN_STREAM = 1000012;//设置主码流
    int INTERACTION_TYPE_PUBLISH_PRAISE = 1000013;//点赞
    int INTERACTION_TYPE_CLOSE_PRAISE = 1000014;//关闭点赞

    int STUDENT_FORCE_END = 1000015; // 学生强制下课
    int PK_FINAL_RESULT = 1000016;//PK最终结果 - 推送典型习题

    int START_LIAN_MAI = 1000017;//老师将自己设置为上麦同学
    int END_LIAN_MAI = 1000018;//结束连麦

    int STUDENT_ON_MIC = 1000019;//学生上麦
    int STUDENT_OFF_MIC = 1000020;//学生下麦

    int MAIN_TEACHER_CHANGE_STEAM = 1000021;//触发大小画面

    /**
     * The lesson begin and end codes are the lowest signalling values, 1000001 to 1000004,
     * although they are declared after 1000005 to 1000021.
     */
    int LECTURER_LESSON_BEGIN = 1000001;//老师已进入课堂，开始上课
    int LECTURER_LESSON_END = 1000002;//老师已下课
    int ASSISTANT_LESSON_BEGIN = 1000003;//助教已进入课堂，开始上课
    int ASSISTANT_LESSON_END = 1000004;//助教已下课

    int START_HOMEWORK = 1000029;//开始云批改
    int STOP_HOMEWORK = 1000030;//结束云批改，根据结果处理状态

    int LECTURE_START_LIAN_MAI = 1000031;//老师发视频
    int LECTURE_END_LIAN_MAI = 1000032;//老师取消视频

    int LECTURE_STUDENT_ON_MIC = 1000033;//学生主讲连麦成功上麦
    int LECTURE_STUDENT_CHANGE_MIC = 1000034;//学生主讲连麦换人
    // 老师允许学生举手
    int TEACHER_APPROVAL_AUDIO = 1000037;
    // 老师拒绝
    int TEACHER_NOT_APPROVAL_AUDIO = 1000038;
    // 点名某个学生
    int TEACHER_REQUEST_STUDENT_AUDIO = 1000039;

    // 辅助课堂启动投票
    int ASSISTANT_VOTE_START = 1000041;
    // 辅助课堂结束投票
    int ASSISTANT_VOTE_END = 1000042;
    // 辅助课堂启动红包
    int ASSISTANT_RED_ENVELOPE_START = 1000043;

    /**
     * Exercise, ranking and bypass-push codes continue at 1000101 to 1000106, apart from the
     * 1000100 big-room message code below.
     */
    int LECTURER_EXERCISE_SEND = 1000101;//发送习题
    int LECTURER_EXERCISE_END = 1000102;//结束习题

    int INTERACTION_TYPE_RANKING_PUBLISH = 1000103;//开启成员排行 结束 PK榜
    int INTERACTION_TYPE_RANKING_CLOSE = 1000104;//关闭成员排行 结束 pk榜

    int START_PUSH_COURSE = 1000105;//旁路推流开始
    int STOP_PUSH_COURSE = 1000106;//旁路推流停止

    /**
     * Part of the separate 1050xxx block, together with the read-along codes 1050001 to 1050003,
     * 1050008 and the voice-mode code 1050009.
     */
    int PK_PERCENT_CODE = 1050005;//pk中自己的pk比例

    int STUDENT_LIKE = 1050001;//学生在领读课中点赞
    int STUDENT_HAND_UP_STAGE = 1050002;//学生在领读课中点赞举手上台
    int STUDENT_HAND_UP = 1050003;//学生在领读课中点赞举手

    int SMALL_GROUP_LIANDUI = 1050008;
    /********************以下为通用型常量***************************/

    //原生推送配置
    int INTERACTION_TYPE_VOTE = 1; // 投票
    int INTERACTION_TYPE_QUESTION = 2; // 问答
    /**
     * 21 and 22 are interaction types beside 1, 2 and 3; the 1330 to 1334 codes form another
     * interaction group.
     */
    int INTERACTION_TYPE_QUESTION_NATIVE = 21;
    int INTERACTION_TYPE_ENGLISH_DIALOG = 22; // 实时英语对话课程
    int INTERACTION_TYPE_RED_PKG = 3; // 红包
    int INTERACTION_TYPE_SIGN_IN = 1330; // 签到
    int INTERACTION_TYPE_VIDEO_SPEED = 1331; // 视频倍速
    int INTERACTION_TYPE_INTERACTION_POINT = 1332;  // 纵横互动打点
    int INTERACTION_TYPE_QUESTION_LIST = 1333; // 问题列表
    int INTERACTION_TYPE_INTERACTION_LIST = 1334; // 示例互动列表

    /**
     * This voice-mode type uses 1050009, a signalling-sized code, not a small number like
     * INTERACTION_TYPE_ENGLISH_DIALOG (22).
     */
    int INTERACTION_TYPE_ENGLISH_DIALOG_VOICE = 1050009; // 实时英语对话课程语音模式

    //公聊大班房消息
    int ONLINE_BIG_MESSAGE_CODE = 1000100;
    //直播回放房间普通消息
    int PLAYBACK_MESSAGE_CODE = 1000202;
    //直播普通消息
    int LIVE_MESSAGE_CODE = 1000201;

    /**
     * Dialog result codes 1 to 6; values 1, 2 and 3 equal INTERACTION_TYPE_VOTE, QUESTION and
     * RED_PKG, so these must be read only where a dialog result is expected.
     */
    int ENGLISH_DIALOG_GROUP_RESULT = 1;
    int ENGLISH_DIALOG_AI_SCORE = 2;
    int ENGLISH_DIALOG_ERROR_EXIT = 3;
    int ENGLISH_DIALOG_CAN_READ = 4;
    int ENGLISH_DIALOG_SETTLEMENT = 5;
    int ENGLISH_DIALOG_CAN_SLIDE = 6;

    /**
     * Each template name's string equals its constant name in upper case.
     */
    String vote_template_1 = "VOTE_TEMPLATE_1";
    String vote_template_2 = "VOTE_TEMPLATE_2";
    String vote_template_3 = "VOTE_TEMPLATE_3";
}
