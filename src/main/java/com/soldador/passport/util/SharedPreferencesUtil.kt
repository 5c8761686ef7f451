package com.soldador.passport.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The passport's own preferences file, where the tokens and the user id outlive the process.
 * init must run first (PassportAPI.init); before it, reads give the default and writes are dropped.
 */
object SharedPreferencesUtil {
    private const val FILE_NAME = "passport"
    private var preferences: SharedPreferences? = null

    fun init(context: Context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    fun putString(key: String, value: String) {
        preferences?.edit()?.putString(key, value)?.apply()
    }

    fun getString(key: String, default: String): String? {
        return preferences?.getString(key, default) ?: default
    }

    fun putBoolean(key: String, value: Boolean) {
        preferences?.edit()?.putBoolean(key, value)?.apply()
    }

    fun getBoolean(key: String, default: Boolean): Boolean? {
        return preferences?.getBoolean(key, default) ?: default
    }

    fun remove(key: String) {
        preferences?.edit()?.remove(key)?.apply()
    }
}
