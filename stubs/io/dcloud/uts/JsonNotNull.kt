/*
 * Stand-in for the app framework's UTS runtime (io.dcloud.uts), which no registry serves: only the
 * members that the modules call, in the forms they call them.
 */
package io.dcloud.uts

/**
 * Marks a field that a page's JSON must fill.
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
annotation class JsonNotNull
