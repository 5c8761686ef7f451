/*
 * Serializable singleton exposing the TASK_COMPLETE event code as an integer constant.
 */
package com.soldador.preclass.event

import java.io.Serializable

object PreClassEventType :Serializable{
    val TASK_COMPLETE = 60001
}
