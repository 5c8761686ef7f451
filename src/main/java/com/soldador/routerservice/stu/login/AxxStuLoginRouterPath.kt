/*
 * Collects route path strings for login, splash, registration and class-activity screens, plus a
 * login service. The paths span several groups, namely login, splash, register and active, so the
 * constants here do not share one group.
 */
package com.soldador.routerservice.stu.login

object AxxStuLoginRouterPath {

    const val LOGIN_SERVICE = "/login/login_service"

    const val LoginActivity = "/login/LoginActivity"

    const val LoginByUserIdActivity = "/login/LoginByUserIdActivity"

    const val UpdateWeakPasswordActivity = "/login/updateWeakPassword"

    const val UpdatePasswordAcrtivity = "/login/updatePassword"

    const val SplashingActivity = "/splash/SplashingActivity"

    const val UserListActivity = "/login/UserListActivity"

    const val RegisterActivity = "/register/registerUser"

    const val PerfectUserInfoActivity = "/register/PerfectUserInfoActivity"

    /**
     * 上课活动页面
     */
    const val ActiveClassActivity = "/active/activeClassRome"

    /**
     * Uses the login group, like the login service and login activity routes above.
     */
    const val LOGIN_SDK = "/login/sdkconfig"

    /**
     * 上课活动-注册教室号和密码页面
     */
    const val RegisterAccountActivity = "/active/registerAccountRome"

    /**
     * 上课活动-选择学生页面
     */
    const val SelectStudentActivity = "/active/selectStudentRome"

    /**
     * 上课页面
     */
    const val AttendClassActivity = "/active/attendClassRome"
}
