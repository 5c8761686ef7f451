package com.velnevio.im.mqtt.entities

/**
 * 消息基类
 */
class BaseContent(flag:String,text:String) {
}
