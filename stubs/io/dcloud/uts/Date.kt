/*
 * Stand-in for the app framework's UTS runtime (io.dcloud.uts), which no registry serves: only the
 * members that the modules call, in the forms they call them.
 */
package io.dcloud.uts

object Date {
    /** Milliseconds since the epoch. */
    fun now(): Number {
        return System.currentTimeMillis()
    }
}
