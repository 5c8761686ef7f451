/*
 * Open serializable base for dialog responses; type and dialogType default to empty.
 */
package com.soldador.specialcourse.bean

import java.io.Serializable

open class DialogResponseEntity(var type: String = "", var dialogType: String = "") : Serializable
