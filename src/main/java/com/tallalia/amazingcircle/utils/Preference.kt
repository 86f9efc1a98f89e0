/*
 * Backs Kotlin delegated properties with one private SharedPreferences file: reading a property
 * looks up its key, and assigning it writes the value back. The default's runtime type picks the
 * getter and the value's type picks the putter. Only Long, String, Int, Boolean and Float work;
 * any other type throws IllegalArgumentException.
 */
package com.tallalia.amazingcircle.utils

import android.content.Context
import android.content.SharedPreferences
import com.tallalia.amazingcircle.app.App
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * kotlin委托属性+SharedPreference实例
 */
class Preference<T>(val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    companion object {
        private const val file_name = "amazing_circle_file"

        private val prefs: SharedPreferences
            get() = App.context.getSharedPreferences(file_name, Context.MODE_PRIVATE)

        /**
         * 删除全部数据
         */
        fun clearPreference() {
            prefs.edit().clear().apply()
        }

        /**
         * 根据key删除存储数据
         */
        fun clearPreference(key: String) {
            prefs.edit().remove(key).apply()
        }
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return getSharedPreferences(name, default)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        putSharedPreferences(name, value)
    }

    /**
     * apply() updates memory at once and writes to disk later, so reads see the new value
     * immediately.
     */
    private fun putSharedPreferences(name: String, value: T) = with(prefs.edit()) {
        when (value) {
            is Long -> putLong(name, value)
            is String -> putString(name, value)
            is Int -> putInt(name, value)
            is Boolean -> putBoolean(name, value)
            is Float -> putFloat(name, value)
            else -> throw IllegalArgumentException("This type of data cannot be saved!")
        }.apply()
    }

    @Suppress("UNCHECKED_CAST")
    private fun getSharedPreferences(name: String, default: T): T = with(prefs) {
        // If a value of another type is stored under the same key, the typed getter throws
        // ClassCastException.
        val res: Any = when (default) {
            is Long -> getLong(name, default)
            is String -> getString(name, default) ?: default
            is Int -> getInt(name, default)
            is Boolean -> getBoolean(name, default)
            is Float -> getFloat(name, default)
            else -> throw IllegalArgumentException("This type of data cannot be saved!")
        }
        return res as T
    }
}
