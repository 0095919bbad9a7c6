/*
 * Stand-in for the app framework's UTS runtime (io.dcloud.uts), which no registry serves: only the
 * members that the modules call, in the forms they call them.
 */
package io.dcloud.uts

/** An object literal: { name: value, ... }. */
fun _uO(vararg entries: Pair<String, Any?>): UTSJSONObject {
    return UTSJSONObject().also { it.entries.putAll(entries) }
}

/** An array literal: [item, ...]. */
fun <T> _uA(vararg items: T): ArrayList<T> {
    return arrayListOf(*items)
}
