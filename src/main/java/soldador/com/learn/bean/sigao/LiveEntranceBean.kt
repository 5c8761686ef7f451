package soldador.com.learn.bean.sigao

import java.io.Serializable

/**
 * Serializable, and every field may be null as well as empty, so check both before use.
 */
class LiveEntranceBean : Serializable {
    var uid:String?="" //uid，唯一方式，每个学员拥有自己的uid
    var nickname:String?="" //昵称，一般是学生姓名
    var roomId:String?="" //房间号
    var password:String?="" //密码
    var host:String?="" //直播房间服务器地址
    /**
     * Port is kept as text and must be parsed before use as a number.
     */
    var port:String?="" //直播服务器端口
}
