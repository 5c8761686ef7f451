/*
 * Serializable holder for a replay's upload status code and its address.
 */
package soldador.com.learn.bean.sigao

import java.io.Serializable

class PlayBackBean : Serializable {
    var status:Int?=0 //-1：未上传回放并且不可以预览回看，-2：未上传回放并且可以预览回看，0：已上传，未过15分钟窗口期，1：已上传，过了15分钟窗口期，需申请

    var content:String?="" //回放地址
}
