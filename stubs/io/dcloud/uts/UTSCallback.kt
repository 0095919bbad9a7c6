/*
 * Stand-in for the app framework's UTS runtime (io.dcloud.uts), which no registry serves: only the
 * members that the modules call, in the forms they call them.
 */
package io.dcloud.uts

/**
 * A page's callback, handed in by the host; invoke passes the values on to it.
 */
open class UTSCallback(private val body: (Array<out Any?>) -> Any?) {
    open fun invoke(vararg args: Any?): Any? {
        return body(args)
    }
}
