/*
 * Adapts a GslSaasPlayback1V6Activity into a () -> Unit callback that calls onControlSpeedClicked
 * on it.
 */
package com.callerex.gsl.saas.playback

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

private class ControlSpeedClickedReference(activity: GslSaasPlayback1V6Activity) : FunctionReference(0, activity), Function0<Unit> {
    override fun getName(): String = "onControlSpeedClicked"

    /**
     * Owner is the activity's Kotlin class, looked up through Reflection, so reflective callers
     * see the method as a member of that class.
     */
    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(GslSaasPlayback1V6Activity::class.java)
    }

    override fun invoke() {
        (receiver as GslSaasPlayback1V6Activity).onControlSpeedClicked()
    }

    override fun getSignature(): String = "onControlSpeedClicked()V"
}
