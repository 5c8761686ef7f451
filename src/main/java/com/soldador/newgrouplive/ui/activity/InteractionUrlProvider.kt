/*
 * Supplies, as a callable object, the HTML path FileUtil builds for the interactive page.
 */
package com.soldador.newgrouplive.ui.activity

import com.solvadex.utils.FileUtil

/**
 * Each call rebuilds the path rather than caching it.
 */
internal object InteractionUrlProvider : () -> String {
    override fun invoke(): String {
        return FileUtil.getHtmlPath(
            "tol",
            "zxStatic.html?page=interactive"
        )
    }
}
