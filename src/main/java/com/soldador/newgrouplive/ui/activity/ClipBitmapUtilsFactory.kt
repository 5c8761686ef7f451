/*
 * Keeps a file-private constructor reference, and each call of it builds a new ClipBitmapUtils.
 */
package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.utils.ClipBitmapUtils

private val ClipBitmapUtilsFactory = ::ClipBitmapUtils
