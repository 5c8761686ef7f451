/*
 * Names the string identifiers for classroom UI actions, such as interaction points, sign-in,
 * gallery picking, camera and member video toggles, coin updates, the floating window and
 * reporting a student. Every value here is a distinct string, so no two constants can be confused
 * when matched by value. Being interface fields, they are implicitly public static final.
 */
package com.soldador.newgrouplive.service.constant;

public interface EventConstants {
    //纵横互动
    String ACTION_CLICK_INETERACTION_POINT = "action_click_interaction_point";
    String ACTION_CHANGE_MSG_ROLE = "action_change_msg_role";
    String ACTION_CLICK_SIGN_IN = "action_click_sign_in"; // 签到面板
    String ACTION_SELECT_GALLERY = "action_select_gallery"; // 选择图片库
    String ACTION_SHOW_MARK_TIP = "action_show_mark_tip"; // 显示批注提示
    String ACTION_CHAT_SEND_MESSAGE = "action_chat_send_message"; // 发送消息

    /**
     * These four, like ACTION_REPORT_MEMBER, use an upper-case value equal to the constant's own
     * name, while the rest use lower-case snake case.
     */
    String OPEN_MEMBER_VIDEO = "OPEN_MEMBER_VIDEO";
    String CLOSE_MEMBER_VIDEO = "CLOSE_MEMBER_VIDEO";
    String ACTION_OPEN_MY_CAMERA = "ACTION_OPEN_MY_CAMERA";
    String ACTION_CLOSE_MY_CAMERA = "ACTION_CLOSE_MY_CAMERA";

    //重新加载答题卡
    String ACTION_SHOW_RELOAD_TOPIC_CARD = "action_show_reload_topic_card";
    //上传答题图片地址
    String ACTION_UPLOAD_ANSWER_IMG_URL = "action_upload_answer_img_url";
    //PK课更新钻石和金币数量
    String ACTION_PK_UPDATE_COINS_COUNT = "action_pk_update_coins_count";

    // 关闭上课浮窗
    String ACTION_CLOSE_FLOAT_WINDOW = "action_close_float_window";
    /**
     * A separate string from ACTION_PK_UPDATE_COINS_COUNT, so the two coin updates reach different
     * handlers even though both concern coin counts.
     */
    String ACTION_H5_UPDATE_COINS_COUNT = "action_h5_update_coins_count";

    // 学生小黑板上麦评价是否成功
    String ACTION_EVALUATE_DIMOND_UPDATE = "action_evaluate_dimond_update";
    /**
     * The value is action_change_message, not a string built from the constant's name, so any code
     * matching the raw string must use that value.
     */
    String ACTION_SEEK_CHANGE_MESSAGE = "action_change_message";
    // 重置热词聊天的状态
    String ACTION_RESET_HOT_WORD_STATUS = "action_reset_hot_word_status";
    // 结算打点
    String ACTION_CACULATE_COURSE_CARD_STATUS = "action_caculate_course_card_status";
    //唤醒导航栏
    String ACTION_WAKE_UP_STATUS_BAR = "action_wake_up_status_bar";
    //学生小黑板上麦评价钻石位置
    String ACTION_EVALUATE_DIMOND_LOCATION = "action_evaluate_dimond_location";

    //大班课连对小举手
    String ACTION_LIANDUI_UPDATE = "action_liandui_update";

    //举报学生
    String ACTION_REPORT_MEMBER = "ACTION_REPORT_MEMBER";



}
