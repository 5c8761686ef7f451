package com.velnevio.im.mqtt.entities

/**
 * A member of the class chat: its chat id, the user id and role in the class, its subgroups and
 * the properties shown with it.
 */
class User {
    var _id: String? = null
    var userId: String = ""
    var role: String = ""
    var subgroupIds: List<String> = emptyList()
    var prop: Prop? = null
}
