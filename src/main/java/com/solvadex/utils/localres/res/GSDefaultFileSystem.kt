/*
 * Supplies the file system, creating a new GSUnixFileSystem on each call.
 */
package com.solvadex.utils.localres.res

class GSDefaultFileSystem {

    companion object {
        fun getFileSystem(): GSFileSystem {
            return GSUnixFileSystem()
        }
    }

}
