/*
 * Stand-in for the app framework's UTS runtime (io.dcloud.uts), which no registry serves: only the
 * members that the modules call, in the forms they call them.
 */
package io.dcloud.uts

object console {
    /** Prints the values on one line: strings as they are, everything else as JSON. */
    fun log(vararg values: Any?) {
        println(values.joinToString(" ") { value -> if (value is String) value else JSON.stringify(value) })
    }
}
