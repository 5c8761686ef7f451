/*
 * Holds one integer event code, TASK_COMPLETE, in a serializable singleton object.
 */
package com.soldador.teacheronline.event

import java.io.Serializable

object TeacherOnLineEventType : Serializable {

    val TASK_COMPLETE = 90001
}
