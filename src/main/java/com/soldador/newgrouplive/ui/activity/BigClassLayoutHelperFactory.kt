/*
 * Keeps a file-private constructor reference, and each call of it builds a new
 * NewLiveBigClassLayoutHelper.
 */
package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.ui.activity.helper.live.NewLiveBigClassLayoutHelper

private val BigClassLayoutHelperFactory = ::NewLiveBigClassLayoutHelper
