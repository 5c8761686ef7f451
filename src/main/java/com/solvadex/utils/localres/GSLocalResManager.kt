/*
 * A localization manager whose read returns null without calling the listener and whose delete
 * returns false for every path.
 */
package com.solvadex.utils.localres

import com.solvadex.utils.localres.res.GSFile
import com.solvadex.utils.localres.res.GSReadFileListener

class GSLocalResManager: GSLocalizationManager() {

    override fun read(filePath: String, listener: GSReadFileListener?): GSFile?{
        return null
    }

    override fun delete(filePath: String): Boolean {
        return false
    }
}
