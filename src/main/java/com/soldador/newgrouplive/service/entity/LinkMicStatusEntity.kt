/*
 * Keeps one mutable link-mic state. The two init methods copy it from RoomModel's room status,
 * startLinkMic and offLinkMic overwrite it from an InteractionSignalMsg, and endLianMai and
 * release reset parts of it. showLinkMicWindow reads only linkMicLogId and treats null, empty or
 * "0" as no link-mic, so the order in which these updates arrive decides whether the window shows.
 */
package com.soldador.newgrouplive.service.entity

import com.soldador.newgrouplive.config.RoomModel

/**
 * 全局连麦状态表示
 */
open class LinkMicStatusEntity: BaseEntity() {

    //连麦id
    var linkMicLogId: String? = "0"
    //连麦对应的学生id
    var linkMicStudentId: String? = "0"
    //连麦时候由学生取得的举手状态
    var lianMaiRaiseHandStatus: String? = "1"
    // 连麦是否下线
    var offLineLinkMic:Boolean = false
    //连麦学生的昵称
    var lianMaiStudentNickName: String? = ""
    //连麦窗口是否被拖动过
    var isDragViewMoved = false
    /**
     * 初始学生连麦状态信息
     */
    fun initStudentLinkMicStatus(){

        val linkMicInfo = RoomModel.getInstance().getRoomStatus()

        // A null room status sets all four fields to null, which showLinkMicWindow then reads as
        // no link-mic.
        this.linkMicLogId = linkMicInfo?.linkmicLogId
        this.linkMicStudentId = linkMicInfo?.linkmicStudentId
        this.lianMaiStudentNickName = linkMicInfo?.linkmicStudentName
        this.lianMaiRaiseHandStatus = linkMicInfo?.linkmicStatus
    }

    /**
     * 是否显示连麦窗口
     */
    fun showLinkMicWindow():Boolean{

        // 连麦id为空 或者 是0  则说明没有连麦
        if (linkMicLogId.isNullOrEmpty() || linkMicLogId.equals("0")) {
            return false
        }
        return true
    }

    /**
     * 是否有学生连麦
     */
    private fun isStudentLinkMic(): Boolean {

        // 连麦的学生Id为空 或者 是0  则说明没有连麦
        if (linkMicStudentId.isNullOrEmpty() || linkMicStudentId.equals("0")) {
            return false
        }
        return true
    }

    /**
     * 开始连麦
     */
    fun startLinkMic(body: InteractionSignalMsg?){
        linkMicLogId = body?.logId
        linkMicStudentId = body?.axgStudentId
        lianMaiStudentNickName = body?.studentName
        offLineLinkMic = false
    }

    /**
     * 离开连麦【下线,挂断】
     */
    fun offLinkMic(body: InteractionSignalMsg?){
        linkMicLogId = body?.logId
        linkMicStudentId = body?.axgStudentId
        lianMaiStudentNickName = body?.studentName
        // The log id from the message is kept, so the window can still show while offLineLinkMic
        // is true.
        offLineLinkMic = true
    }

    /**
     * 结束连麦
     */
    fun endLianMai(){
        // Setting "0" here is what makes showLinkMicWindow return false; linkMicStudentId and
        // lianMaiRaiseHandStatus keep their old values.
        linkMicLogId = "0"
        lianMaiStudentNickName = ""
        offLineLinkMic = true
    }

    /**
     * 重置连麦状态
     */
    fun release(enableViewMoved: Boolean = true){
        // Passing false keeps the drag flag, so release(false) leaves isDragViewMoved true if it
        // was already set.
        if (enableViewMoved) {
            isDragViewMoved = false
        }
         lianMaiRaiseHandStatus = "1"
        offLineLinkMic = true
    }
    /**
     * 初始直播间学生主讲学生连麦或语音状态信息
     */
    fun initLectureStudentLinkMicStatus(){

        val linkMicInfo = RoomModel.getInstance().getRoomStatus()

        // Reads the lecturer-prefixed room status fields in place of the ones used by
        // initStudentLinkMicStatus.
        this.linkMicLogId = linkMicInfo?.lecturerLinkmicLogId
        this.linkMicStudentId = linkMicInfo?.lecturerLinkmicStudentId
        this.lianMaiStudentNickName = linkMicInfo?.lecturerLinkmicStudentName
        this.lianMaiRaiseHandStatus = linkMicInfo?.lecturerLinkmicStatus
    }
}
