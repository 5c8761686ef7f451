/*
 * Immutable value grouping an ImageView with a width, height and image resource.
 */
package com.soldador.englishrecite.status

import android.widget.ImageView

data class BtnStatus(
    val mImageView: ImageView,
    val mWidth: Int,
    val mHeight: Int,
    val mImageRes: Int
)
