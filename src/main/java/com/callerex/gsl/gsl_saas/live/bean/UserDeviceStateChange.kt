/*
 * Data holder for a nullable Int state that defaults to 0.
 */
package com.callerex.gsl.gsl_saas.live.bean

data class UserDeviceStateChange(var state: Int? = 0,)
