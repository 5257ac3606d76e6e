package com.brivirix.hd3.data.vcard

import com.brivirix.hd3.data.vcard.property.XCategoryColor
import com.brivirix.hd3.domain.model.virtual.Category
import org.json.JSONArray
import org.json.JSONObject

object VCardCategory {

    data class CategoryJson(val name: String, val color: String)

    /**
     * Convert a list of Category objects to a JSON string
     */
    fun toJsonString(categories: List<Category>): String {
        val jsonArray = JSONArray()
        categories.forEach { category ->
            if (!category.syncId.isNullOrEmpty()) {  // Only include categories with non-empty syncIds
                val jsonObject = JSONObject().apply {
                    put("name", category.name ?: "")
                    put("color", category.color)
                }
                jsonArray.put(jsonObject)
            }
        }
        return jsonArray.toString()
    }

    /**
     * Convert a list of CategoryJson objects to a JSON string
     */
    fun categoryJsonListToJsonString(categoryJsonList: List<CategoryJson>): String {
        val jsonArray = JSONArray()
        categoryJsonList.forEach { categoryJson ->
            val jsonObject = JSONObject().apply {
                put("name", categoryJson.name)
                put("color", categoryJson.color)
            }
            jsonArray.put(jsonObject)
        }
        return jsonArray.toString()
    }

    /**
     * Parse a JSON string back to a list of CategoryJson objects
     */
    fun fromJsonString(jsonString: String): List<CategoryJson> {
        // Any malformed input, including one array element that is not an object, returns an empty
        // list rather than the entries parsed so far.
        return try {
            val jsonArray = JSONArray(jsonString)
            val result = mutableListOf<CategoryJson>()

            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                // Missing keys become empty strings. toVCardProperties later drops such entries.
                val name = jsonObject.optString("name", "")
                val color = jsonObject.optString("color", "")

                result.add(CategoryJson(name, color))
            }

            result
        } catch (e: Exception) {
            // Handle any parsing errors
            emptyList()
        }
    }

    /**
     * Convert a list of CategoryJson objects to vCard XCategoryColor properties
     */
    fun toVCardProperties(categories: List<CategoryJson>): List<XCategoryColor> {
        return categories
            .filter { it.name.isNotBlank() && it.color.isNotBlank() }
            .map {
                // Written as "name;color", e.g. "Work;#FF0000". A name or color containing ';'
                // will not be read back by fromVCardProperties.
                XCategoryColor("${it.name};${it.color}")
            }
    }

    /**
     * Convert a list of vCard XCategoryColor properties to CategoryJson objects
     */
    fun fromVCardProperties(properties: List<XCategoryColor>): List<CategoryJson> {
        return properties
            .filter { it.group == null } // Keep only ungrouped properties
            .mapNotNull { prop ->
                val value = prop.value ?: return@mapNotNull null
                // "Work;#FF0000" gives name "Work" and color "#FF0000". "a;b;c" or "Work" are
                // skipped.
                val parts = value.split(";")

                // Check if the property has the expected name;color format
                if (parts.size != 2) return@mapNotNull null

                val name = parts[0].trim()
                val color = parts[1].trim()

                if (name.isEmpty() || color.isEmpty()) return@mapNotNull null

                CategoryJson(name, color)
            }
    }

    /**
     * Extract a category from a single XCategoryColor property
     */
    fun fromVCardProperty(property: XCategoryColor): CategoryJson? {
        // Same parsing rules as fromVCardProperties, but the property's group is not checked.
        val value = property.value ?: return null
        val parts = value.split(";")

        // Check if the property has the expected name;color format
        if (parts.size != 2) return null

        val name = parts[0].trim()
        val color = parts[1].trim()

        if (name.isEmpty() || color.isEmpty()) return null

        return CategoryJson(name, color)
    }
}
