/*
 * Stand-in for the app framework's UTS runtime (io.dcloud.uts), which no registry serves: only the
 * members that the modules call, in the forms they call them.
 */
package io.dcloud.uts

/**
 * A map that keeps insertion order, built empty or from [key, value] entries.
 */
open class Map<K, V>() {
    private val store = LinkedHashMap<K, V>()

    @Suppress("UNCHECKED_CAST")
    constructor(entries: List<List<Any?>>) : this() {
        for (entry in entries) {
            set(entry[0] as K, entry[1] as V)
        }
    }

    fun set(key: K, value: V): Map<K, V> {
        store[key] = value
        return this
    }

    fun get(key: K): V? {
        return store[key]
    }
}
