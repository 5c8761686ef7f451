package com.soldador.weex.util

import java.io.File
import java.io.InputStream

/**
 * 本地H5页面：assets中的staticHtml.html是页面外壳，其中的占位符
 * {{bundleName}}、{{bundleUrl}}、{{vendorUrl}} 换成实际的页面脚本后写到目标文件。
 */
object H5Util {

    fun copyToFile(input: InputStream, dest: File, bundleUrl: String, bundleName: String, vendorUrl: String) {
        val template = input.use { it.readBytes().toString(Charsets.UTF_8) }
        val html = template
            .replace("{{bundleName}}", bundleName)
            .replace("{{bundleUrl}}", bundleUrl)
            .replace("{{vendorUrl}}", vendorUrl)
        dest.parentFile?.mkdirs()
        dest.writeText(html, Charsets.UTF_8)
    }
}
