/*
 * Serializable holder for a nullable list of class info beans, null until assigned.
 */
package soldador.com.learn.bean.classlesson.myclass

import java.io.Serializable

class MyClassData : Serializable {
    //班级信息列表
    var classInfoList: List<MyClassInfoBean>? = null
}
