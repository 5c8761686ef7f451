/*
 * A chained setter fills DoEnterRoom.params; leaving it null makes start join instead.
 */
package com.soldador.teacheronline.jump

class JumpDoEnterRoomBuilder(val options: DoEnterRoom = DoEnterRoom()) {

    fun setParams(params: Map<String, Any>?): JumpDoEnterRoomBuilder {
        options.params = params
        return this
    }
}
