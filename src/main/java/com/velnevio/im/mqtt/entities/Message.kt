package com.velnevio.im.mqtt.entities

/**
 * A message of the class chat: who sent it and what it says.
 */
class Message {
    var from: User? = null
    var content: String? = null
}
