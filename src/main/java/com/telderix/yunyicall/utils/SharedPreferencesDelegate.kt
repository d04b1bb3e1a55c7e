/*
 * Picks the typed SharedPreferences call from the runtime type of the default when reading and of
 * the value when writing; every key lives in the one file named yunyicall.
 */
package com.telderix.yunyicall.utils

import android.content.Context
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A Boolean or String property kept in the app's SharedPreferences under key.
 */
class SharedPreferencesDelegate<T>(
    private val contextProvider: () -> Context,
    private val default: T,
    private val key: String
) : ReadWriteProperty<Any?, T> {

    /**
     * Fetched through contextProvider on every access, so the delegate can be created before any
     * context exists.
     */
    private val preferences
        get() = contextProvider().getSharedPreferences("yunyicall", Context.MODE_PRIVATE)

    /**
     * T is taken to match the default's type; a null default, or a type other than Boolean or
     * String, throws on first read.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = when (default) {
        is Boolean -> preferences.getBoolean(key, default)
        is String -> preferences.getString(key, default)
        else -> throw IllegalArgumentException("$key: unsupported type")
    } as T

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = preferences.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is String -> editor.putString(key, value)
            else -> throw IllegalArgumentException("$key: unsupported type")
        }
        // apply makes the new value readable at once but writes it to disk in the background.
        editor.apply()
    }
}
