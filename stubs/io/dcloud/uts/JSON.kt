/*
 * Stand-in for the app framework's UTS runtime (io.dcloud.uts), which no registry serves: only the
 * members that the modules call, in the forms they call them.
 */
package io.dcloud.uts

import java.lang.reflect.Modifier
import org.json.JSONObject

object JSON {
    /**
     * Serialises a value as JSON: a UTSJSONObject by its entries, a UTSObject by its fields
     * (functions left out), strings, numbers, booleans and null as themselves.
     */
    fun stringify(value: Any?): String {
        return when (val json = toJson(value)) {
            is String -> JSONObject.quote(json)
            is Number -> JSONObject.numberToString(json)
            else -> json.toString()
        }
    }

    private fun toJson(value: Any?): Any {
        return when (value) {
            null -> JSONObject.NULL
            is String, is Number, is Boolean -> value
            is UTSJSONObject -> JSONObject().also { json ->
                value.entries.forEach { (name, entry) -> json.put(name, toJson(entry)) }
            }
            is UTSObject -> JSONObject().also { json ->
                var type: Class<*>? = value.javaClass
                while (type != null && type != UTSObject::class.java) {
                    for (field in type.declaredFields) {
                        if (Modifier.isStatic(field.modifiers) || Function::class.java.isAssignableFrom(field.type)) continue
                        field.isAccessible = true
                        if (!json.has(field.name)) json.put(field.name, toJson(field.get(value)))
                    }
                    type = type.superclass
                }
            }
            else -> value.toString()
        }
    }
}
