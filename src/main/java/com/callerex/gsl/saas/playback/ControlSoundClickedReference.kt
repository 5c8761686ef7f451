/*
 * Adapts a GslSaasPlayback1V6Activity into a () -> Unit callback that calls onControlSoundClicked
 * on it.
 */
package com.callerex.gsl.saas.playback

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

private class ControlSoundClickedReference(activity: GslSaasPlayback1V6Activity) : FunctionReference(0, activity), Function0<Unit> {
    override fun getName(): String = "onControlSoundClicked"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(GslSaasPlayback1V6Activity::class.java)
    }

    /**
     * The stored receiver is cast back to the activity, which holds because the constructor
     * accepts nothing else as receiver.
     */
    override fun invoke() {
        (receiver as GslSaasPlayback1V6Activity).onControlSoundClicked()
    }

    override fun getSignature(): String = "onControlSoundClicked()V"
}
