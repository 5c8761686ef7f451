/*
 * Opens the Unicorn customer-service window and, when STBaseConstants holds a student, first sends
 * that student's profile. gotoQIYU turns the org.json extras into a fastjson object. userInfoData
 * builds an ordered array of device, student and lesson fields. userInfoDataItem shapes each field
 * as a key/value object with optional index, label and hidden entries. The array is serialized
 * into YSFUserInfo.data before openServiceActivity is called.
 */
package com.soldador.app.route

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.soldador.routerservice.stu.studentlib.IAxxStuStudentLibQiYuService
import com.solvadex.base.bean.DeviceInfoBean
import com.brararel.base.STBaseConstants
import com.brararel.bean.StudentInfo
import com.qiyukf.nimlib.sdk.RequestCallback
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFUserInfo

class AppQiYuService : IAxxStuStudentLibQiYuService {
    override fun init(context: Context?) {}
    override fun setUserInfo(userInfo: org.json.JSONObject) {
        try {
            // The userInfo argument is not read; null is passed, and any exception is caught and
            // dropped so callers never see it.
            Unicorn.setUserInfo(null)
        } catch (e: Exception) {
        }
    }

    override fun gotoQIYU(activity: Activity, jsonObject: org.json.JSONObject) {
        val info = ConsultSource("student-schemeDispatcher", "schemeDispatcher", "")
        val FAQ_GROUP_ID_EXAM_STATISTICS: Long = 2895610
        // The consult source always gets this fixed FAQ group id, whether or not a student is
        // present.
        info.faqGroupId = FAQ_GROUP_ID_EXAM_STATISTICS

        if (STBaseConstants.userInfo != null) {
            val ysfUserInfo = YSFUserInfo()
            ysfUserInfo.userId = STBaseConstants.userInfo.getId().toString()
            val data = userInfoData(STBaseConstants.userInfo, JSON.parseObject(jsonObject.toString()))
            // userInfoData always returns a new array, so the non-null assertion cannot fail here.
            ysfUserInfo.data = data!!.toJSONString()
            // The callbacks are empty, so the outcome of the upload is ignored and the service
            // window opens without waiting for it.
            Unicorn.setUserInfo(ysfUserInfo, object: RequestCallback<Void?>{
                override fun onSuccess(result: Void?) {
                }

                override fun onFailed(code: Int) {
                }

                override fun onException(throwable: Throwable) {
                }

            })
            Unicorn.openServiceActivity(activity, "爱学习", info)
        } else {
            // Same title and source as the branch above; only the profile upload is skipped.
            Unicorn.openServiceActivity(activity, "爱学习", info)
        }
    }


    /**
     * 设置用户信息
     *
     * @param studentInfo 学生信息
     * @param extra 额外信息
     */
    private fun userInfoData(studentInfo: StudentInfo?, extra: JSONObject?): JSONArray? {
        val jsonArray = JSONArray()
//实体手机
        val brandPhone = Build.BRAND
        jsonArray.add(userInfoDataItem("brand", brandPhone, false, 1, "手机品牌", null))
        // 实体手机型号
        val systemModel = Build.MODEL
        jsonArray.add(userInfoDataItem("model", systemModel, false, 2, "手机型号", null))
        // 操作系统版本
        val systemVersion = Build.VERSION.RELEASE
        jsonArray.add(userInfoDataItem("system_version", systemVersion, false, 3, "手机操作系统版本号", null))
        // App版本
        val deviceInfoBean: DeviceInfoBean = STBaseConstants.deviceInfoBean
        val appVersion = deviceInfoBean.appVersion
        jsonArray.add(userInfoDataItem("app_version", appVersion, false, 4, "App版本号", null))

        // Device items use the fixed indexes 1 to 4, and labelled items after them count up from
        // 5. With both a student and extras, real_name gets 5, mobile_phone 6, institution_name 7,
        // class_type_name 8, lesson_num 9 and lesson_name 10. With no student, class_type_name
        // starts at 5.
        var index = 5

        if (studentInfo != null) {
            //用户名称
            var userName = studentInfo.getTruthName()
            jsonArray.add(userInfoDataItem("real_name", userName, false, index++, "学生姓名", null))
            //邮箱
            jsonArray.add(userInfoDataItem("email", "", false, -1, null, null))

            //头像
            val userHead = studentInfo.getPath()
            jsonArray.add(userInfoDataItem("avatar", userHead, false, -1, null, null))
            //手机
            val phone = studentInfo.getPhone()
            jsonArray.add(userInfoDataItem("mobile_phone", phone, false, index++, "登录手机号", null))
            //所属机构
            val institutionName = studentInfo.getInstitutionName()
            jsonArray.add(userInfoDataItem("institution_name", institutionName, false, index++, "所属机构", null))
        }


        // These lesson fields are read by name from the caller's extras; they are added only when
        // extras are given.
        if (extra != null) {
            val classTypeName = extra.getString("classTypeName")
            jsonArray.add(userInfoDataItem("class_type_name", classTypeName, false, index++, "班型名称", null))

            val lessonNum = extra.getString("lessonNum")
            jsonArray.add(userInfoDataItem("lesson_num", lessonNum, false, index++, "讲次编号", null))

            val lessonName = extra.getString("lessonName")
            jsonArray.add(userInfoDataItem("lesson_name", lessonName, false, index++, "讲次名称", null))
        }

        return jsonArray
    }

    /**
     * 生成 设置用户信息 的子 item
     *
     * @param key 键
     * @param value 值
     * @param canDelete 是否隐藏该项
     * @param index 显示顺序值, 使用该值进行排序，值小的在前面
     * @param label 显示名称, 若值为null，则不会在聊天窗口展示
     * @param href 详情页的url链接, 若值为null，该url链接不会生效
     */
    private fun userInfoDataItem(
        key: String,
        value: Any,
        canDelete: Boolean,
        index: Int,
        label: String?,
        href: String?
    ): JSONObject? {
        val item = JSONObject()
        item.put("key", key)
        item.put("value", value)
        // Every call in this class passes false, so no item is marked hidden.
        if (canDelete) {
            item.put("hidden", true)
        }
        // A negative index leaves out the index key, which is how the email and avatar items stay
        // unordered.
        if (index >= 0) {
            item.put("index", index)
        }
        // A null or empty label is left out, and per the parameter notes the item is then not
        // shown in the chat window.
        if (!TextUtils.isEmpty(label)) {
            item.put("label", label)
        }
        // Every call here passes null for href, so no item gets a link.
        if (!TextUtils.isEmpty(href)) {
            item.put("href", href)
        }
        return item
    }
}
