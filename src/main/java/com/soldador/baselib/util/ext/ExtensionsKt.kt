/*
 * Small Kotlin extension helpers for views, fragment transactions, LiveData, Bundle, Gson and SDK
 * version checks. Each helper stands alone and keeps no shared state. Most of them are thin
 * wrappers that fix one default, such as committing a transaction, dropping null LiveData values
 * or comparing SDK levels.
 */
package com.soldador.baselib.util.ext

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map as lifecycleMap
import com.google.gson.Gson
import java.lang.reflect.ParameterizedType

/**
 * Runs [f] and always returns true.
 */
inline fun consume(f: () -> Unit): Boolean {
    f()
    return true
}

fun ViewGroup.inflate(layout: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layout, this, attachToRoot)
}

/**
 * The block has to return the transaction it builds, and commit runs right after it, so callers
 * never commit themselves.
 */
inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> FragmentTransaction) {
    beginTransaction().func().commit()
}

fun <X, Y> LiveData<X>.map(body: (X) -> Y): LiveData<Y> = lifecycleMap(body)

fun <T> MutableLiveData<T>.setValueIfNew(newValue: T) {
    // The comparison uses equals, so an equal but distinct object is skipped and observers are not
    // notified again.
    if (value != newValue) {
        value = newValue
    }
}

inline fun <T> LifecycleOwner.observe(liveData: LiveData<T>,
                                      crossinline body: (T) -> Unit = {}) {
    return liveData.observe(this, Observer {
        // Null values never reach body, so a LiveData that is set to null looks silent to this
        // observer.
        if (it != null) body(it)
    })
}


/**
 * bundleOf picks the typed put for the value's runtime type and throws IllegalArgumentException
 * for types that Bundle cannot hold.
 */
fun Bundle.putAny(key: String, value: Any?) = putAll(bundleOf(key to value))

/**
 * The reified T gives only the raw class, so the generic arguments of a type like List<Foo> are
 * not kept.
 */
inline fun <reified T> Gson.fromJson(json: String): T? = fromJson<T>(json, T::class.java)

inline fun fromM() = fromSpecificVersion(Build.VERSION_CODES.M)
inline fun beforeM() = beforeSpecificVersion(Build.VERSION_CODES.M)
inline fun fromN() = fromSpecificVersion(Build.VERSION_CODES.N)
inline fun beforeN() = beforeSpecificVersion(Build.VERSION_CODES.N)
inline fun fromO() = fromSpecificVersion(Build.VERSION_CODES.O)
inline fun beforeO() = beforeSpecificVersion(Build.VERSION_CODES.O)
inline fun fromP() = fromSpecificVersion(Build.VERSION_CODES.P)
inline fun beforeP() = beforeSpecificVersion(Build.VERSION_CODES.P)

/**
 * For example, on SDK 23, fromM() is true and beforeM() is false, because M equals 23.
 */
inline fun fromSpecificVersion(version: Int) = Build.VERSION.SDK_INT >= version

inline fun beforeSpecificVersion(version: Int) = Build.VERSION.SDK_INT < version

/**
 * Turns a `when` statement into an expression so the compiler checks that all cases are covered.
 */
val <T> T.checkAllMatched: T get() = this

@Suppress("UNCHECKED_CAST")
fun <T> getGenericClazz(obj: Any, index: Int): T {
    // The type argument is read from the object's direct superclass. For class A : Base<Foo, Bar>,
    // index 1 gives Bar. A superclass that is not parameterized makes the cast throw.
    return (obj::class.java.genericSuperclass as ParameterizedType).actualTypeArguments[index] as T
}
