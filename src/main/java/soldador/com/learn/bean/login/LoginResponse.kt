package soldador.com.learn.bean.login

import com.solvadex.base.bean.BaseData

/**
 * 登录返回数据
 */
data class LoginResponse(
        var isBeiXiao: Int,//是否是北校
        var changedPasswordCode: Int//修改密码次数
) : BaseData()
