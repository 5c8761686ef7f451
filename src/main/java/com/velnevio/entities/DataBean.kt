/*
 * Holds a response payload as one container with five optional sections: IM server and MQTT login
 * settings, a live room with a nested public room bean, a live user, a course record and a user
 * profile. Each section is a nested class, and InitCkResponse carries a DataBean as its data
 * field. ImServerBean keeps every field nullable. The other sections default strings to empty and
 * numbers to zero, so callers check those for emptiness rather than null.
 */
package com.velnevio.entities

import com.callerex.scc.sdk.android.domain.UserMqttConfig
import java.io.Serializable

/**
 * Only the nested beans implement Serializable; the outer holder itself does not.
 */
class DataBean {

    var imServerBean: ImServerBean? = null
    var gslLiveRoomBean: GslLiveRoomBeanBean? = null
    var ttoMvpLiveUserBaseBean: TtoMvpLiveUserBaseBeanBean? = null
    var knowlageBaseBean: KnowlageBaseBeanBean? = null
    var userBaseBean: UserBaseBean? = null

    class ImServerBean : Serializable {

        var loginTime: Long? = null
        var role: String? = null
        var userId: String? = null
        var aclConfig: String? = null
        var appId: String? = null
        var subGroupId: String? = null

        var userMqttConfig: UserMqttConfig? = null
        var roomId: String? = null
        var serverSignKey: String? = null
        var id: String? = null
    }

    class GslLiveRoomBeanBean : Serializable {

        var gslRoomId: String = ""
        var gslAppId: String = ""
        var gslLiveId: String = ""
        var gslToken: String = ""
        var gslBaseUrl: String = ""
        /**
         * This nested bean is nullable, unlike the string fields beside it, so a room with no
         * public room data leaves it null.
         */
        var gslPublicLiveRoomBean: GslPublicLiveRoomBean? = null
    }

    class GslPublicLiveRoomBean : Serializable {

        var gplToken: String = ""
        var role: String = ""
        var userGroup: String = ""
        var gplEntryUrl: String = ""
        /**
         * This numeric expiry defaults to 0, whereas tokenExpire below is kept as a string.
         */
        var expire: Long = 0
        var sign: String = ""
        var random: String = ""
        var appId: String = ""
        var roomId: String = ""
        var requestId: String = ""
        var liveId: String = ""
        var userName: String = ""
        var userFlag: String = ""
        var tokenExpire:String = ""
        var gplFullWebUrl:String = ""
        var isApp:String = ""
    }

    class TtoMvpLiveUserBaseBeanBean : Serializable {

        var subGroupId: String = ""
        var userName: String = ""
        var userId: String = ""
        var userRole: String = ""
    }

    class KnowlageBaseBeanBean : Serializable {

        var livePlatform: String = ""
        var knowlageId: String = ""
        /**
         * The start and end times are Long values that default to 0, so 0 marks a value that was
         * never set.
         */
        var ckStartTime: Long = 0
        var knowlageName: String = ""
        var teacherId: String = ""
        var teacherName: String = ""
        var courseId: String = ""
        var ckEndTime: Long = 0
    }

    class UserBaseBean : Serializable {

        var headerUrl: String = ""
        var subGroupId: String = ""
        var userName: String = ""
        var mobile: String = ""
        var userId: String = ""
        var userRole: String = ""
    }
}
