/*
 * Adapts a GslSaasPlayback1V6Activity into a () -> Unit callback that calls its
 * onControlFinishClicked.
 */
package com.callerex.gsl.saas.playback

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Arity 0 matches Function0, and the activity is stored as the bound receiver that invoke casts
 * back.
 */
private class ControlFinishClickedReference(activity: GslSaasPlayback1V6Activity) : FunctionReference(0, activity), Function0<Unit> {
    override fun getName(): String = "onControlFinishClicked"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(GslSaasPlayback1V6Activity::class.java)
    }

    override fun invoke() {
        (receiver as GslSaasPlayback1V6Activity).onControlFinishClicked()
    }

    override fun getSignature(): String = "onControlFinishClicked()V"
}
