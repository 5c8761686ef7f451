/*
 * Adds an optional telephone to User and passes every other field unchanged to User's constructor.
 */
package io.agora.sdk.bean.user

class Teacher(userId : Int,
           name : String,
           var telephone : String?,
           gender: Int,
           profile: String,
           deviceId: String,
           id: Int = 0) : User(userId, name, gender, profile, deviceId, id) {
}
