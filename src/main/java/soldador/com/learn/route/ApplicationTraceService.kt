/*
 * Records login and exit by logging the current user id plus a status text through
 * StatisticsPageUtil.
 */
package soldador.com.learn.route

import android.content.Context

import com.soldador.routerservice.stu.application.IAxxStuApplicationTraceService
import com.brararel.base.STBaseConstants

import soldador.com.learn.application.StatisticsPageUtil

/**
 * Shared by the login and exit entries, so both are filed under one tag.
 */
private const val TAG = "login"

class ApplicationTraceService : IAxxStuApplicationTraceService {


    override fun traceLogin() {
        StatisticsPageUtil.log(TAG, STBaseConstants.userId + "登录成功")
    }

    override fun traceExit() {
        StatisticsPageUtil.log(TAG, STBaseConstants.userId + "退出")

    }

    override fun init(mContext: Context?) {
    }


}
