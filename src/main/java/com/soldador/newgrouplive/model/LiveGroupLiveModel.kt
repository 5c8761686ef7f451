package com.soldador.newgrouplive.model

/**
 * Log tag used in this file.
 */
private const val TAG = "LiveGroupLiveModel"
