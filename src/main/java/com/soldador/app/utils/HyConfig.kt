package com.soldador.app.utils

import com.solvadex.update.UpdateResUtil
import com.solvadex.utils.FileUtil
import java.io.File

/**
 * Where the images of the hybrid (hy) resource package lie on the device: files/h5/hy/images.
 * The package comes with the app's other resource modules through the resource update.
 */
object HyConfig {

    private const val HY_DIR = "hy"
    private const val IMAGE_DIR = "images"

    /** Kotlin callers read it both as a property and through the getter. */
    val hyResourceImagePath: String
        @JvmName("hyResourceImagePath") get() =
            FileUtil.getH5ResourceDir() + File.separator + HY_DIR + File.separator + IMAGE_DIR

    @JvmStatic
    fun getHyResourceImagePath(): String = hyResourceImagePath

    @JvmStatic
    fun init() {
        File(hyResourceImagePath).mkdirs()
    }

    /** Fetches the newest resource modules (the hy package among them) without asking the user. */
    @JvmStatic
    fun updateHyResource() {
        UpdateResUtil.instance.updateNetResourceNotRemind()
    }
}
