package com.soldador.app.utils

import java.security.MessageDigest

/**
 * Helpers of the WeChat binding: the signature of the QR-code sign-in request.
 */
object WXUtil {

    /** The SHA-1 digest of the text, as lowercase hex. */
    @JvmStatic
    fun SHA1(text: String): String {
        val digest = MessageDigest.getInstance("SHA-1").digest(text.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { String.format("%02x", it) }
    }
}
