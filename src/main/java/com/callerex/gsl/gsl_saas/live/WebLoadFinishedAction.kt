/*
 * When the web group finishes loading, calls the presenter's webBeforeLoadAction.
 */
package com.callerex.gsl.gsl_saas.live

class WebLoadFinishedAction(private val owner: WhiteBoardViewFactory) : () -> Unit {
    override fun invoke() {
        owner.activity.mPresent.webBeforeLoadAction()
    }
}
