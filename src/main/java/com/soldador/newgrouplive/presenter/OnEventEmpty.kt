/*
 * Callback that does nothing, for callers needing a no-argument function.
 */
package com.soldador.newgrouplive.presenter

object OnEventEmpty : () -> Unit {
    override fun invoke() {
    }
}
