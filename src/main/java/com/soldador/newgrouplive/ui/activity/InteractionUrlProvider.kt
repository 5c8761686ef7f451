package com.soldador.newgrouplive.ui.activity

import com.solvadex.utils.FileUtil

internal object InteractionUrlProvider : () -> String {
    override fun invoke(): String {
        return FileUtil.getHtmlPath(
            "tol",
            "zxStatic.html?page=interactive"
        )
    }
}
