package com.soldador.newgrouplive.ui.room.groupstove

/**
 * Log tag for this file, private to it.
 */
private const val TAG = "SmallStoveLiveVideo"
