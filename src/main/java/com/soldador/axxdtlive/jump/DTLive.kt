/*
 * Serializable open base type for the live-room jump parameters.
 */
package com.soldador.axxdtlive.jump

import java.io.Serializable

open class DTLive : Serializable
