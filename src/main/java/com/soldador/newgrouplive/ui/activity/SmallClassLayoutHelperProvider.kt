/*
 * Holds a factory that returns a fresh ExcellentCourseSmallClassLayoutHelper each time it is
 * invoked.
 */
package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.ui.activity.helper.excellentcourse.ExcellentCourseSmallClassLayoutHelper

internal val SmallClassLayoutHelperProvider=
    fun(): ExcellentCourseSmallClassLayoutHelper = ExcellentCourseSmallClassLayoutHelper()
