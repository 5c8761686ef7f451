package com.soldador.newgrouplive.ui.view

/**
 * This tag is file-private, so it is visible only within this file.
 */
private const val TAG = "LecturerViewDrawHelperSlideWrapper"
