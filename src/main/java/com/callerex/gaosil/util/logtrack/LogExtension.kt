/*
 * Adds logV to logE extensions on Serializable, Parcelable, Iterable, Map and Intent, plus
 * top-level logV and logE for any value, all ending in LogTrack.printLog. Each level wrapper
 * passes its Log priority and an optional isPrintTrack flag to one private printLog, which fixes
 * the stack index at 6. Intents are first turned into a decoded URI string by stringFormat, while
 * the other receivers are passed as objects. The public two-argument printLog extensions instead
 * let the caller pick the stack index and never print the track.
 */
package com.callerex.gaosil.util.logtrack

import android.content.Intent
import android.os.Parcelable
import android.util.Log
import com.callerex.gaosil.util.LogTrack
import java.io.Serializable
import java.net.URLDecoder

// 扩展函数
fun Serializable.logV() = printLog(false, Log.VERBOSE, this)
/**
 * The three-argument call resolves to the private top-level printLog, not the two-argument
 * printLog extension, so the receiver becomes the text and the stack index is fixed at 6.
 */
fun Serializable.logV(isPrintTrack: Boolean) = printLog(isPrintTrack, Log.VERBOSE, this)
fun Serializable.logD() = printLog(false, Log.DEBUG, this)
fun Serializable.logD(isPrintTrack: Boolean) = printLog(isPrintTrack, Log.DEBUG, this)
fun Serializable.logI() = printLog(false, Log.INFO, this)
fun Serializable.logI(isPrintTrack: Boolean) = printLog(isPrintTrack, Log.INFO, this)
fun Serializable.logW() = printLog(false, Log.WARN, this)
fun Serializable.logW(isPrintTrack: Boolean) = printLog(isPrintTrack, Log.WARN, this)
fun Serializable.logE() = printLog(false, Log.ERROR, this)
fun Serializable.logE(isPrintTrack: Boolean) = printLog(isPrintTrack, Log.ERROR, this)

/**
 * 日志打印
 *
 * @param logLevel 日志等级
 * @param stackIndex 堆栈信息的index
 */
fun Serializable.printLog(logLevel: Int, stackIndex: Int) =
    LogTrack.printLog(this, logLevel, stackIndex, false)

//----------------------------------------------------

// 扩展函数
fun Parcelable.logV() = printLog(false, Log.VERBOSE, this)
/**
 * Parcelable receivers take the same path as Serializable ones; a type implementing both
 * interfaces makes an unqualified logV call ambiguous and needs a cast.
 */
fun Parcelable.logV(isPrintTrack: Boolean) = printLog(isPrintTrack, Log.VERBOSE, this)
fun Parcelable.logD() = printLog(false, Log.DEBUG, this)
fun Parcelable.logD(isPrintTrack: Boolean) = printLog(isPrintTrack, Log.DEBUG, this)
fun Parcelable.logI() = printLog(false, Log.INFO, this)
fun Parcelable.logI(isPrintTrack: Boolean) = printLog(isPrintTrack, Log.INFO, this)
fun Parcelable.logW() = printLog(false, Log.WARN, this)
fun Parcelable.logW(isPrintTrack: Boolean) = printLog(isPrintTrack, Log.WARN, this)
fun Parcelable.logE() = printLog(false, Log.ERROR, this)
fun Parcelable.logE(isPrintTrack: Boolean) = printLog(isPrintTrack, Log.ERROR, this)

/**
 * 日志打印
 *
 * @param logLevel 日志等级
 * @param stackIndex 堆栈信息的index
 */
fun Parcelable.printLog(logLevel: Int, stackIndex: Int) =
    LogTrack.printLog(this, logLevel, stackIndex, false)

//----------------------------------------------------

// 扩展函数
fun Iterable<Any>.logV() = printLog(false, Log.VERBOSE, this)
/**
 * Declared on Iterable<Any>, so an Iterable<String> matches through covariance, but an Iterable
 * with a nullable element type does not.
 */
fun Iterable<Any>.logV(isPrintTrack: Boolean) = printLog(isPrintTrack, Log.VERBOSE, this)
fun Iterable<Any>.logD() = printLog(false, Log.DEBUG, this)
fun Iterable<Any>.logD(isPrintTrack: Boolean) = printLog(isPrintTrack, Log.DEBUG, this)
fun Iterable<Any>.logI() = printLog(false, Log.INFO, this)
fun Iterable<Any>.logI(isPrintTrack: Boolean) = printLog(isPrintTrack, Log.INFO, this)
fun Iterable<Any>.logW() = printLog(false, Log.WARN, this)
fun Iterable<Any>.logW(isPrintTrack: Boolean) = printLog(isPrintTrack, Log.WARN, this)
fun Iterable<Any>.logE() = printLog(false, Log.ERROR, this)
fun Iterable<Any>.logE(isPrintTrack: Boolean) = printLog(isPrintTrack, Log.ERROR, this)

/**
 * 日志打印
 *
 * @param logLevel 日志等级
 * @param stackIndex 堆栈信息的index
 */
fun Iterable<Any>.printLog(logLevel: Int, stackIndex: Int) =
    LogTrack.printLog(this, logLevel, stackIndex, false)

//----------------------------------------------------

// 扩展函数
fun Map<Any, Any>.logV() = printLog(false, Log.VERBOSE, this)
/**
 * Map is invariant in its key type, so only maps whose key type is exactly Any match; a
 * Map<String, Int> gets no logV from here.
 */
fun Map<Any, Any>.logV(isPrintTrack: Boolean) = printLog(isPrintTrack, Log.VERBOSE, this)
fun Map<Any, Any>.logD() = printLog(false, Log.DEBUG, this)
fun Map<Any, Any>.logD(isPrintTrack: Boolean) = printLog(isPrintTrack, Log.DEBUG, this)
fun Map<Any, Any>.logI() = printLog(false, Log.INFO, this)
fun Map<Any, Any>.logI(isPrintTrack: Boolean) = printLog(isPrintTrack, Log.INFO, this)
fun Map<Any, Any>.logW() = printLog(false, Log.WARN, this)
fun Map<Any, Any>.logW(isPrintTrack: Boolean) = printLog(isPrintTrack, Log.WARN, this)
fun Map<Any, Any>.logE() = printLog(false, Log.ERROR, this)
fun Map<Any, Any>.logE(isPrintTrack: Boolean) = printLog(isPrintTrack, Log.ERROR, this)

/**
 * 日志打印
 *
 * @param logLevel 日志等级
 * @param stackIndex 堆栈信息的index
 */
fun Map<Any, Any>.printLog(logLevel: Int, stackIndex: Int) =
    LogTrack.printLog(this, logLevel, stackIndex, false)

//----------------------------------------------------

// 扩展函数
fun Intent.logV() = printLog(false, Log.VERBOSE, stringFormat())
/**
 * The Intent is converted on every call before LogTrack sees it; if conversion fails, a warning is
 * logged and the empty string is printed at the requested level.
 */
fun Intent.logV(isPrintTrack: Boolean) = printLog(isPrintTrack, Log.VERBOSE, stringFormat())
fun Intent.logD() = printLog(false, Log.DEBUG, stringFormat())
fun Intent.logD(isPrintTrack: Boolean) = printLog(isPrintTrack, Log.DEBUG, stringFormat())
fun Intent.logI() = printLog(false, Log.INFO, stringFormat())
fun Intent.logI(isPrintTrack: Boolean) = printLog(isPrintTrack, Log.INFO, stringFormat())
fun Intent.logW() = printLog(false, Log.WARN, stringFormat())
fun Intent.logW(isPrintTrack: Boolean) = printLog(isPrintTrack, Log.WARN, stringFormat())
fun Intent.logE() = printLog(false, Log.ERROR, stringFormat())
fun Intent.logE(isPrintTrack: Boolean) = printLog(isPrintTrack, Log.ERROR, stringFormat())

/**
 * 日志打印
 *
 * @param isPrintTrack 是否打印堆栈
 * @param logLevel 日志等级
 * @param text 日志内容
 */
private fun printLog(isPrintTrack: Boolean, logLevel: Int, text: Any) =
    LogTrack.printLog(text, logLevel, 6, isPrintTrack)

//----------------------------------------------------

// 直接打印一段内容
fun logV(text: Any?) = printLog(false, Log.VERBOSE, text.toString())
/**
 * Kotlin's toString on a null Any? yields the text "null", so a null argument is logged as that
 * word instead of throwing.
 */
fun logE(text: Any?) = printLog(false, Log.ERROR, text.toString())

//----------------------------------------------------
private fun Intent?.stringFormat(): String {
    return try {
        // toUri(0) flattens the Intent's data, action and extras into one URI string; URLDecoder
        // then turns %XX escapes back into characters and '+' into spaces, e.g. "a%20b+c" becomes
        // "a b c".
        URLDecoder.decode(this?.toUri(0))
    } catch (e: Exception) {
        // A caught Exception is Serializable, so this resolves to the Serializable.logW extension
        // and the failure is logged at WARN before the empty string is returned.
        e.logW()
        ""
    }
}
