/*
 * An immutable data class that pairs a video URL with its list of Script entries.
 */
package com.soldador.axxdtlive.entity

data class DtAiScript(
    val videoUrl: String,
    val script: List<Script>
)
