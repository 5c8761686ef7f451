/*
 * Pairs a view and a model for the refund (dropped-course) detail screen, which also unfreezes a
 * course package. The model fetches the detail from a string map of parameters and hands a
 * RefundDetailEntity to a GsOnlineJsonCallBack. The view's request-state hooks and setData receive
 * that outcome. Every view method has an empty default, so a screen overrides only the hooks it
 * reacts to.
 */
package com.soldador.indentshopping.mvp.contract

import com.soldador.indentshopping.mvp.base.IModel
import com.soldador.indentshopping.mvp.base.IView
import com.soldador.indentshopping.mvp.model.entity.RefundDetailEntity
import com.soldador.indentshopping.network.GsOnlineJsonCallBack
import java.util.HashMap

/**
 * 关闭课程详情
 */
interface DropCourseContract {
    /**
     * unFreezeCourseSuccess carries the order number and unFreezeCourseFailed carries a message,
     * and both are nullable, so overrides must handle null.
     */
    interface View : IView {
        /**
         * 请求开始
         */
        fun reqStart() {
        }

        /**
         * 请求成功（表示退款单已处理：）
         */
        fun reqSuccess() {
        }

        /**
         * 请求结果为空
         */
        fun reqEmpty() {
        }

        /**
         * 请求错误
         */
        fun reqErr() {
        }

        /**
         * 设置数据
         */
        fun setData(refundDetailBean: RefundDetailEntity?) {
        }

        /**
         * 解冻课包成功但是退款失败
         */
        fun unFreezeCourseSuccess(orderNo: String?) {

        }

        /**
         * 解冻退款失败
         */
        fun unFreezeCourseFailed(msg : String?) {

        }
    }

    interface Model : IModel {

        /**
         * 请求关闭课程详情
         */
        fun reqDropDetail(params: HashMap<String, String>, callback: GsOnlineJsonCallBack<RefundDetailEntity>)

        /**
         * 取消请求关闭课程详情
         */
        fun cancelReqDetails()

        /**
         * 解冻课包（当退款的课程是已处理状态从）
         */
        fun unfreezeCourse(orderNo : String?,callback: GsOnlineJsonCallBack<Any>)
    }
}
