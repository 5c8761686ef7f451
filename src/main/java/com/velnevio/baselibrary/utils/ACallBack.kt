package com.velnevio.baselibrary.utils

/**
 * A one-value callback handed to a library that reports back with it.
 */
abstract class ACallBack<T> {
    abstract fun call(t: T?)
}
