/*
 * Holds the fixed spacing and border sizes for the video and chat layouts, with a phone group and
 * a pad group, each covering the large-class and small-group cases. The units are not stated here.
 * As interface fields they are compile-time constants, inlined into the code that reads them, so
 * changing one takes effect only once that code is rebuilt.
 */
package com.soldador.newgrouplive.service.constant;

/*
 大班/小班尺寸
 */
public interface UIConstants {
    /**
     * 手机尺寸
     */
    //聊天区--和顶部视频区域的间距
    float chatView_topMargin = 8;
    //左侧主讲区离顶部主讲视频区域的边距
    float videoLeft_verticalMargin = 9;
    //右侧老师导员视频流边框
    float videoRight_borderWidth = 0;
    //大班用户视频流边框
    float mobile_video_borderWidth = 0;
    //大班用户流离左边距离
    float mobile_video_leftMargin = 8;
    //大班用户流离下边距离
    float mobile_video_bottomMargin = 12;
    //大班用户流离上边距离
    float mobile_video_topMargin = 12;
    //大班用户流离右边距离
    float mobile_video_rightMargin = 8;

    //连麦状态 组队信息高度
    float mobile_teamName_height = 28;

    //连麦用户顶部移动视频流距离组队信息高度的间隔
    float mobile_onStage_video_topMargin = 7;
    //连麦用户的视频流的间隔
    float mobile_onStage_video_borderWidth = 0;
    //连麦用户的视频横向间隔
    float mobile_onStage_video_horizontalMargin = 8;
    //连麦用户的视频上下间隔
    float mobile_onStage_verticalMargin = 8;
    //老师一排，学生两排的流
    float mobile_onStage_studentLeftMargin = 12;

    //小班视频流边框宽度
    float videoLeft_borderWidth = 0;
    //小班视频流间隔
    float videoLeft_RightMargin = 10;

    //小班视频流之间的横向间隔
    float video_horizontalMargin = 10;
    //小班视频流边框宽度
    float video_borderWidth = 3;
    /**
     * Not the same as video_horizontalMargin (10) despite the near-identical name; this one is 16,
     * and its vertical partner below is 12, so pick by exact spelling.
     */
    float video_horizontal_margin = 16;
    float video_vertical_margin = 12;
    //小班用户区域上边距离
    float mobile_smallGroup_verticalMargin = 12;
    //小班视频流之间的横向间隔
    float mobile_smallGroup_midMargin = 4;
    //小班视频流右边距离
    float mobile_smallGroup_rightMargin = 4;


    /**
     * pad尺寸
     */
    //大班用户流离上边距离
    float pad_video_topMargin = 12;
    //大班用户流离下边距离
    float pad_video_bottomMargin = 9;
    //大班用户流之间的间隔距离
    float pad_video_borderWidth = 0;

    //连麦用户的视频左边间隔
    float pad_smallGroup_leftMargin = 43;
    //连麦用户的视频右边间隔
    float pad_smallGroup_rightMargin = 43;
    //连麦用户的视频横向间隔
    float pad_smallGroup_midMargin = 32;
    //连麦用户的视频下边间隔
    float pad_smallGroup_bottomMargin = 14;

    //老师一排，学生两排的流
    float pad_onStage_studentLeftMargin = 14;

}
