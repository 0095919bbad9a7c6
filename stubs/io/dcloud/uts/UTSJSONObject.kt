/*
 * Stand-in for the app framework's UTS runtime (io.dcloud.uts), which no registry serves: only the
 * members that the modules call, in the forms they call them.
 */
package io.dcloud.uts

/**
 * A page's plain object. _uO fills its entries; the modules' options classes extend it with fields
 * that the host sets.
 */
open class UTSJSONObject {
    internal val entries = LinkedHashMap<String, Any?>()
}
