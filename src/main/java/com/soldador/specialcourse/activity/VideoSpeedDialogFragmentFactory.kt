/*
 * Creates a fresh VideoSpeedDialogFragment on every call. As a Function0, it can serve wherever a
 * no-argument fragment supplier is expected.
 */
package com.soldador.specialcourse.activity

import com.soldador.specialcourse.fragment.VideoSpeedDialogFragment

/**
 * 语速
 */
internal object VideoSpeedDialogFragmentFactory :
    Function0<VideoSpeedDialogFragment> {
    override fun invoke(): VideoSpeedDialogFragment {
        return VideoSpeedDialogFragment()
    }

}
