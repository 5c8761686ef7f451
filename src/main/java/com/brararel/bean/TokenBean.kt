/*
 * Serializable wrapper for one nullable token string, empty by default.
 */
package com.brararel.bean

import java.io.Serializable

data class TokenBean(val token: String? = "") : Serializable
