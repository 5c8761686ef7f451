package com.dalnora.builder

/**
 * Supplies the user id when a log is made, so logs carry the current user.
 */
interface IUserId {
    fun getUserId(): String
}
