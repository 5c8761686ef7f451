/*
 * Stage events that a member tile reacts to: going on and off stage, hand raising and likes, each
 * keyed by a student id.
 */
package com.soldador.newgrouplive.ui.room.grouplesson

interface ISmallGroupStageHandler {
    fun onUpStage(axgStudentId: String?)

    fun onDownStage()

    fun onStudentHandsUp(axgStudentId: String?)
    fun onStudentHansUpAfterStage(axgStudentId: String?)
    fun stopHandsUp()
    //点赞学生 监听
    fun onLikeSpeaker(axgStudentId: String?, speakerAxgStudentId: String?)

}
