/*
 * Album result action that ignores the picked path it receives.
 */
package com.soldador.homework.activity.homework

import com.yanzhenjie.album.Action

internal object HomeWorkActivityShowAlbumAction : Action<String> {
    override fun onAction(it: String) {

    }
}
