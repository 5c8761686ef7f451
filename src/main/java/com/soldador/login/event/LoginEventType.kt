/*
 * Integer codes for login events: class entry, weak-password update, student switch.
 */
package com.soldador.login.event

object LoginEventType {
    val INTO_CLASS_COMPLETE = 40004
    val WEAK_PASSWORD_UPDATE_SUCCESS = 40007
    val SWITCH_STUDENT = 40011
}
