/*
 * String key constants named for page state, export and enter data.
 */
package com.soldador.specialcourse.bean

object ProseminarPage {
    const val STATE_KEY = "state_key"
    const val EXPORT_KEY = "export_key"
    const val ENTER_KEY = "state_key"
}
