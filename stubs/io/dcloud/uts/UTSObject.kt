/*
 * Stand-in for the app framework's UTS runtime (io.dcloud.uts), which no registry serves: only the
 * members that the modules call, in the forms they call them.
 */
package io.dcloud.uts

/**
 * Base of the modules' typed options and results; JSON.stringify writes its fields.
 */
open class UTSObject
