/*
 * Holds the module-internal log tag that SignalParser reports errors under.
 */
@file:JvmName("SignalParserKt")

package com.soldador.newgrouplive.service.parse

internal const val TAG = "SignalParser"
