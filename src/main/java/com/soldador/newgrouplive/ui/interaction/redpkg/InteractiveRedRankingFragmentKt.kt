/*
 * Declares the package-level log TAG used by the fragment's ReportLog and NGLog calls.
 */
@file:JvmName("InteractiveRedRankingFragmentKt")

package com.soldador.newgrouplive.ui.interaction.redpkg

const val TAG = "InteractiveRedRankingFragment"
