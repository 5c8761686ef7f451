/*
 * Serializable holder for the ids, type and end time placed in the link.
 */
package com.soldador.axxdtlive.jump

class DoDTLive : DTLive() {

    var mainClassId: String? = null
    var smallClassId: String? = null
    var lessonId: String? = ""
    var endTime : Long? = 0
    var type : Int? = 0
}
