/*
 * Live-screen activity base that adds nothing to GslSaasActivity's lifecycle handling.
 */
package com.callerex.gsl.saas.live

import com.callerex.gsl.saas.base.GslSaasActivity

abstract class GslSaasLiveActivity(layout: Int? = null) : GslSaasActivity(layout)
