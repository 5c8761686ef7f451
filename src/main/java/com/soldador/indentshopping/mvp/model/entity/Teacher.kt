/*
 * Teacher record with three avatar strings and a mutable isMain flag.
 */
package com.soldador.indentshopping.mvp.model.entity

data class Teacher(
        val avatar: String? = "",
        val bustAvatar: String? = "",
        val headAvatar: String? = "",
        val name: String? = "",
        var isMain: Boolean = false)
