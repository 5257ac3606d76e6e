/*
 * Converts iCalendar properties to a JSON array and back. The names, values and parameters kept
 * are what PropertyBuilder later uses to rebuild each property.
 */
package com.brivirix.hd3.data.ical.parser

import java.util.ArrayList
import net.fortuna.ical4j.model.ParameterBuilder
import net.fortuna.ical4j.model.Property
import net.fortuna.ical4j.model.PropertyBuilder
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps the iCalendar properties that the event store has no column for, as a JSON array of
 * {name, value, parameters: {name: value}}, and builds them back.
 */
object ICalExtraPropertiesConvertor {
    fun convertToPropertiesJson(properties: List<Property>): String {
        val array = JSONArray()
        for (property in properties) {
            val parameters = JSONObject()
            // Parameters sharing a name collapse into one key, and the last one written wins.
            property.parameters.forEach { parameters.put(it.name, it.value) }
            array.put(JSONObject().put("name", property.name).put("value", property.value).put("parameters", parameters))
        }
        return array.toString()
    }

    /** Properties that no longer parse are left out. */
    fun convertToICalProperties(json: String): ArrayList<Property> {
        val properties = ArrayList<Property>()
        // Malformed JSON throws from the JSONArray constructor and is not caught here.
        val array = JSONArray(json)
        for (i in 0 until array.length()) {
            val item = array.getJSONObject(i)
            // Only a failing property is dropped; an array item that is not an object throws from
            // getJSONObject, outside this guard.
            runCatching {
                // A missing value becomes an empty string.
                val builder = PropertyBuilder().name(item.getString("name")).value(item.optString("value"))
                item.optJSONObject("parameters")?.let { parameters ->
                    parameters.keys().forEach { builder.parameter(ParameterBuilder().name(it).value(parameters.getString(it)).build()) }
                }
                builder.build()
            }.onSuccess { properties.add(it) }
        }
        return properties
    }
}
