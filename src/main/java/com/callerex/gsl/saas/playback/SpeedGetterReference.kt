/*
 * Exposes the activity's speed property as a () -> Float getter that reads the bound activity each
 * time it is invoked.
 */
package com.callerex.gsl.saas.playback

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

private class SpeedGetterReference(activity: GslSaasPlayback1V6Activity) : FunctionReference(0, activity), Function0<Float> {
    override fun getName(): String = "getSpeed"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(GslSaasPlayback1V6Activity::class.java)
    }

    override fun invoke(): Float {
        return (receiver as GslSaasPlayback1V6Activity).speed
    }

    /**
     * getSpeed()F is the JVM descriptor of the property's getter.
     */
    override fun getSignature(): String = "getSpeed()F"
}
