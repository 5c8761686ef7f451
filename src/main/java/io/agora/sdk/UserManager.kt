/*
 * Keeps the room roster in one shared object: initUserInfo loads students, the lead teacher and
 * the assistant candidates, and judgeTeacherId picks the present assistant by uid. getUserById and
 * getType then read these fields, so they should run after loading. getType tests teachers before
 * the local user, and any other uid counts as a student.
 */
package io.agora.sdk

import com.soldador.axxdtlive.activity.liveroom.control.Message
import io.agora.sdk.bean.user.Teacher
import io.agora.sdk.bean.user.User

object UserManager {
    // 用户列表
    private var mUserList: ArrayList<User> = ArrayList()
    // 本地用户
    var mLocalUser: User? = User(0, "学员")
    // 主讲老师
    var mTeacher: Teacher? = null
    // 本次出席的老师
    var mAssistantTeacher: Teacher? = null
    // 助教老师列表
    var mAssisTantTeacherList: ArrayList<Teacher>? = null

    /**
     * 初始化用户信息
     */
    fun initUserInfo(users: ArrayList<User>?, assistantTeachers: ArrayList<Teacher>?, teacher: Teacher?) {
        // A null or empty list keeps the previous roster, while the teacher fields below are
        // overwritten even with null.
        if (!users.isNullOrEmpty()) {
            mUserList = users
        }
        mAssisTantTeacherList = assistantTeachers
        mTeacher = teacher
    }

    /**
     * 判断uid是否是临时老师
     */
    fun judgeTeacherId(uid: Int) {
        if (mAssisTantTeacherList.isNullOrEmpty()) {
            return
        }
        // There is no early exit, so the last matching assistant wins; an unmatched uid leaves
        // mAssistantTeacher unchanged.
        mAssisTantTeacherList?.forEach {
            if (it.userId == uid) {
                mAssistantTeacher = it
            }
        }
    }

    fun getUserList(): ArrayList<User> {
        return mUserList
    }

    /**
     * 根据用户id获取用户数据
     */
    fun getUserById(uid: Int): User? {
        // Students are searched first, so a uid also listed as a teacher returns the student
        // entry.
        mUserList.forEach {
            if (uid == it.userId) {
                return it
            }
        }
        if (mTeacher != null && mTeacher?.userId == uid) {
            return mTeacher
        }
        mAssisTantTeacherList?.forEach {
            if (it.userId == uid) {
                return it
            }
        }
        if (mAssistantTeacher != null && mAssistantTeacher?.userId == uid) {
            return mAssistantTeacher
        }
        return null
    }

    fun updateUserState() {

    }

    /**
     * 获取用户类型
     */
    fun getType(uid: Int): Int {
        when {
            mTeacher?.userId == uid -> return Message.MSG_TYPE_TEACHER
            mAssistantTeacher?.userId == uid -> return Message.MSG_TYPE_TEACHER
            mLocalUser?.userId == uid -> return Message.MSG_TYPE_SEFL
            else -> return Message.MSG_TYPE_STUDENT
        }
    }
}
