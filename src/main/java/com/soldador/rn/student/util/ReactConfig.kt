/*
 * Supplies the main component name and the JS bundle path. The path is rebuilt on each read as the
 * resource directory, then "axx", then index.android.bundle.
 */
package com.soldador.rn.student.util

import com.solvadex.utils.FileUtil
import java.io.File

object ReactConfig {
    /**
     * 主页面的rn资源文件
     */
    const val mainComponentName = "StudentApp"
    private const val BUNDLE_FILE = "index.android.bundle"
    val jsBundleFile: String
        get() {
            return FileUtil.getRnResourceDir() + File.separator + "axx" + File.separator+ BUNDLE_FILE
        }
}
