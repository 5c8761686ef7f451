/*
 * Zero-argument callable that calls onControlFinishClicked on the GslSaasPlaybackActByCloudEnjoy
 * it was built with. Its owner, name and signature describe that method to Kotlin reflection.
 */
package com.callerex.gsl.saas.playback

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class ToolbarFinishReference(enjoy: GslSaasPlaybackActByCloudEnjoy) : FunctionReference(0, enjoy),
    Function0<Unit> {
    override fun invoke() {
        invokeOnControlFinish()
    }

    /**
     * The cast holds because the constructor passes that same activity as the bound receiver.
     */
    fun invokeOnControlFinish(): Unit {
        (this.receiver as GslSaasPlaybackActByCloudEnjoy).onControlFinishClicked()
    }

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(GslSaasPlaybackActByCloudEnjoy::class.java)

    override val name: String
        get() = "onControlFinishClicked"

    override fun getSignature(): String = "onControlFinishClicked()V"
}
