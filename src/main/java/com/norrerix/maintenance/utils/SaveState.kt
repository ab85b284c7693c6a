/*
 * Keeps named property values in a nested Bundle stored under key. A property declared "by
 * delegate(...)" registers its Entry when the provider runs. On save, every registered value is
 * written as Serializable. On restore, each value is pushed back through setValue, so onChange
 * fires for restores just as it does for assignments. Restore only reaches entries registered
 * before it runs.
 */
package com.norrerix.maintenance.utils

import android.os.Bundle
import java.io.Serializable
import kotlin.properties.PropertyDelegateProvider
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Properties kept in a Bundle under [key]; every assignment and restore calls onChange.
 */
class SaveState(private val key: String) {
    /**
     * Keyed by the name given to delegate, not by the property's own name. A second delegate with
     * the same name replaces the first here, so only the later one is saved and restored.
     */
    private val entries = mutableMapOf<String, Entry<*>>()

    fun <T> delegate(name: String, onChange: (property: KProperty<*>, oldValue: T?, newValue: T?) -> Unit) =
        PropertyDelegateProvider<Any?, ReadWriteProperty<Any?, T?>> { _, property ->
            Entry(property, onChange).also { entries[name] = it }
        }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putBundle(key, Bundle().apply {
            // Each value is cast to Serializable, so a non-serializable value throws
            // ClassCastException at save time. A null value is stored as null.
            entries.forEach { (name, entry) -> putSerializable(name, entry.value as Serializable?) }
        })
    }

    fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        // With no saved state, or no nested bundle under key, every entry keeps its current value
        // and no onChange fires.
        val bundle = savedInstanceState?.getBundle(key) ?: return
        // A name missing from the bundle restores null. onChange receives the in-memory value as
        // the old value and the restored one as the new value.
        entries.forEach { (name, entry) -> entry.restore(bundle.getSerializable(name)) }
    }

    private class Entry<T>(val property: KProperty<*>, val onChange: (KProperty<*>, T?, T?) -> Unit) : ReadWriteProperty<Any?, T?> {
        var value: T? = null

        override fun getValue(thisRef: Any?, property: KProperty<*>) = value

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
            val oldValue = this.value
            this.value = value
            // The value is stored before the callback runs, so reading the property inside
            // onChange already returns the new value.
            onChange(property, oldValue, value)
        }

        /**
         * The cast is unchecked because of erasure, so a wrongly typed value only fails later,
         * where it is read as T.
         */
        @Suppress("UNCHECKED_CAST")
        fun restore(value: Any?) = setValue(null, property, value as T?)
    }
}
