/*
 * Keeps a file-private constructor reference, and each call of it builds a new
 * VideoResolutionDialogFragment.
 */
package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.ui.dialog.VideoResolutionDialogFragment

private val VideoResolutionDialogFragFactory = ::VideoResolutionDialogFragment
