/*
 * Stand-in for the app framework's UTS runtime (io.dcloud.uts), which no registry serves: only the
 * members that the modules call, in the forms they call them.
 */
package io.dcloud.uts

private fun Number.isIntegral(): Boolean {
    return this is Int || this is Long || this is Short || this is Byte
}

/** Whole numbers add as Long, anything else as Double. */
operator fun Number.plus(other: Number): Number {
    return if (isIntegral() && other.isIntegral()) toLong() + other.toLong() else toDouble() + other.toDouble()
}

operator fun Number.compareTo(other: Number): Int {
    return if (isIntegral() && other.isIntegral()) {
        toLong().compareTo(other.toLong())
    } else {
        toDouble().compareTo(other.toDouble())
    }
}

/** A whole number in the given radix; any other number in decimal. */
fun Number.toString(radix: Int): String {
    return if (isIntegral()) java.lang.Long.toString(toLong(), radix) else toString()
}

/** Replaces every occurrence of searchValue. */
fun String.replace(searchValue: String, replaceValue: String): String {
    return replace(searchValue, replaceValue, ignoreCase = false)
}
