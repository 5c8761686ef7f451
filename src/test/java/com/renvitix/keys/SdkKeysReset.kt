package com.renvitix.keys

/**
 * SDKKeys keeps the keys, and the callers waiting for a request under way, for the life of the process. The tests
 * share one process: a request of an earlier test whose answer went to that test's looper would keep later callers
 * waiting, so each test that reads the keys starts with none kept.
 */
fun resetSdkKeys() {
    SDKKeys::class.java.getDeclaredField("sdkKey").apply { isAccessible = true }.set(null, null)
    (SDKKeys::class.java.getDeclaredField("waiting").apply { isAccessible = true }.get(null) as MutableList<*>).clear()
}
