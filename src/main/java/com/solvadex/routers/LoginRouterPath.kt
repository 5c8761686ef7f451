/*
 * Collects ARouter path strings for login, registration, splash and account-activation screens
 * plus the login service. The paths fall into several groups (/login, /register, /splash,
 * /active), because ARouter groups routes by the first path segment.
 */
package com.solvadex.routers

object LoginRouterPath {
    const val LOGIN_SDK = "/login/sdkconfig"
    /**登录页*/
    const val LoginActivity = "/login/LoginActivity"
    /**更新密码*/
    const val UpdatePasswordAcrtivity = "/login/updatePassword"
    /**根据用户ID登录*/
    const val LoginByUserIdActivity = "/login/LoginByUserIdActivity"
    /**更新弱密码*/
    const val UpdateWeakPasswordActivity = "/login/updateWeakPassword"
    /**登录后选择用户*/
    const val UserListActivity = "/login/UserListActivity"
    /**完善用户信息*/
    const val PerfectUserInfoActivity="/register/PerfectUserInfoActivity"
    /**新闪屏*/
    const val SplashingActivity="/splash/SplashingActivity"
    /**新用户注册*/
    const val RegisterActivity = "/register/registerUser"
    /**登录服务 */
    const val LOGINSERVICE = "/login/login_service"

    //激活类业务
    /** 注册账户页*/
    const val RegisterAccountActivity = "/active/registerAccountRome"
    /**
     * Activation flow routes; each one shares the /active group with RegisterAccountActivity.
     */
    const val ActiveClassActivity = "/active/activeClassRome"
    const val SelectStudentActivity = "/active/selectStudentRome"
    const val AttendClassActivity = "/active/attendClassRome"
}
