/*
 * Holds a factory that returns a new NewLiveBigClassLayoutHelper on every call.
 */
package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.ui.activity.helper.live.NewLiveBigClassLayoutHelper

internal val BigClassLayoutHelperProvider=
    fun(): NewLiveBigClassLayoutHelper = NewLiveBigClassLayoutHelper()
