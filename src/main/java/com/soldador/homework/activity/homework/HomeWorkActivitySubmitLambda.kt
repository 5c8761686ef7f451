/*
 * String callback whose invoke ignores its argument and does nothing.
 */
package com.soldador.homework.activity.homework

internal object HomeWorkActivitySubmitLambda : (String) -> Unit {
    override fun invoke(s: String) {

    }
}
