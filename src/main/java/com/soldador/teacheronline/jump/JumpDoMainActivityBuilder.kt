/*
 * Sets the userId that start puts as JSON into the rnPage link.
 */
package com.soldador.teacheronline.jump

class JumpDoMainActivityBuilder(val options: DoMainActivity = DoMainActivity()) {

    fun setUserId(userId: String?): JumpDoMainActivityBuilder {
        this.options.userId = userId
        return this
    }
}
