/*
 * Exposes getSpeed of one playback activity as a bound () -> Float. The name, descriptor ()F and
 * owner class feed FunctionReference's reflection and equality. invoke returns whatever getSpeed()
 * on the cast receiver returns.
 */
package com.callerex.gsl.saas.playback

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class SpeedGetterRef(receiver: GslSaasPlaybackActByCloudEnjoy) :
    FunctionReference(0, receiver), Function0<Float> {

    override fun getName(): String = "getSpeed"

    override fun getSignature(): String = "getSpeed()F"

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(GslSaasPlaybackActByCloudEnjoy::class.java)

    override fun invoke(): Float =
        (receiver as GslSaasPlaybackActByCloudEnjoy).getSpeed()
}
