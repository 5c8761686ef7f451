/*
 * Keeps a file-private constructor reference, and each call of it builds a new
 * NewLiveSmallClassLayoutHelper.
 */
package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.ui.activity.helper.live.NewLiveSmallClassLayoutHelper

private val SmallClassLayoutHelperFactory = ::NewLiveSmallClassLayoutHelper
