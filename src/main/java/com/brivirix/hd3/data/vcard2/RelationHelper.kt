/*
 * Converts contact relations between domain ContactField.Relation objects and vCard grouped
 * X-ABLABEL/X-ABRELATEDNAMES property pairs. While parsing, addItem is called once per property
 * and pairs a group's label and name in tempMap. A Relation is recorded when the name arrives, so
 * a label only applies if it came first. getRelationList then maps the collected entries to domain
 * types, and createRelation writes the opposite direction.
 */
package com.brivirix.hd3.data.vcard2

import com.brivirix.hd3.domain.model.contact.ContactField
import com.brivirix.hd3.domain.model.contact.DataContactField

class RelationHelper {

    companion object {
        const val PROPERTY_NAME = "X-ABRELATEDNAMES"
        const val PROPERTY_LABEL = "X-ABLABEL"

        /**
         * Apple relation labels use this wrapper form; addItem strips the wrapper before storing
         * the type.
         */
        const val APPLE_ASSISTANT = "_\$!<Assistant>!\$_"
        const val APPLE_BROTHER = "_\$!<Brother>!\$_"
        const val APPLE_CHILD = "_\$!<Child>!\$_"
        const val APPLE_FATHER = "_\$!<Father>!\$_"
        const val APPLE_FRIEND = "_\$!<Friend>!\$_"
        const val APPLE_MANAGER = "_\$!<Manager>!\$_"
        const val APPLE_MOTHER = "_\$!<Mother>!\$_"
        const val APPLE_PARENT = "_\$!<Parent>!\$_"
        const val APPLE_PARTNER = "_\$!<Partner>!\$_"
        const val APPLE_SISTER = "_\$!<Sister>!\$_"
        const val APPLE_SPOUSE = "_\$!<Spouse>!\$_"
        const val CUSTOM = "_\$!<Custom>!\$_"
    }


    /**
     * When built by addItem, type is the stripped label or "Custom", and label stays null.
     */
    data class Relation(
        val type: String,
        val data: String,
        val label: String? = null
    )

    private val vcardRelationList = arrayListOf<Relation>()

    /**
     * Keyed by vCard group name; the pair holds the stripped label first and the name second.
     */
    private val tempMap: MutableMap<String, Pair<String?, String?>> = mutableMapOf()

    fun getRelationList(): List<ContactField.Relation> {
        val relationList = arrayListOf<ContactField.Relation>()

        vcardRelationList.forEach {
            var label = it.label
            // Type text that ofType rejects with IllegalArgumentException becomes Custom.
            val type = try {
                DataContactField.RelationType.ofType(it.type)
            } catch (e: IllegalArgumentException) {
                // Unknown type text is kept as the label unless it is literally "Custom"; for
                // example, type "Cousin" gives Custom with label "Cousin".
                label = label ?: it.type.takeIf { type -> type != "Custom" }
                DataContactField.RelationType.Custom
            }
            relationList.add(ContactField.Relation(
                type = type,
                label = label,
                name = it.data
            ))
        }
        return relationList
    }

    fun createRelation(
        relationList: List<ContactField.Relation>
    ): String {
        val labelBuilder = StringBuilder()
        val valueBuilder = StringBuilder()

        // Groups are numbered from 1, so the first relation is item1.
        relationList.forEachIndexed { index, relation ->
            val label = when (relation.type) {
                DataContactField.RelationType.Assistant -> APPLE_ASSISTANT
                DataContactField.RelationType.Brother -> APPLE_BROTHER
                DataContactField.RelationType.Mother -> APPLE_MOTHER
                DataContactField.RelationType.Father -> APPLE_FATHER
                DataContactField.RelationType.Friend -> APPLE_FRIEND
                DataContactField.RelationType.Manager -> APPLE_MANAGER
                DataContactField.RelationType.Parent -> APPLE_PARENT
                DataContactField.RelationType.Partner -> APPLE_PARTNER
                DataContactField.RelationType.Sister -> APPLE_SISTER
                DataContactField.RelationType.Spouse -> APPLE_SPOUSE
                DataContactField.RelationType.Children -> APPLE_CHILD
                DataContactField.RelationType.DomesticPartner -> CUSTOM
                DataContactField.RelationType.Relative -> CUSTOM
                DataContactField.RelationType.ReferredBy -> CUSTOM
                // A blank or null custom label falls back to the CUSTOM wrapper.
                DataContactField.RelationType.Custom -> relation.label?.takeIf { it.isNotBlank() } ?: CUSTOM
            }
            if (label.isNotEmpty()) {
                labelBuilder.append("item${index + 1}.X-ABLABEL:${label.trim()}\n")
                val value = relation.name
                valueBuilder.append("item${index + 1}.X-ABRELATEDNAMES:${value?.trim()}\n")
            }
        }

        // All label lines come before all name lines, and only the final newline is trimmed; two
        // relations give item1 label, item2 label, item1 name, item2 name.
        val values = valueBuilder.toString().trimEnd()
        val labels = labelBuilder.toString()
        return labels + values
    }

    fun addItem(groupList: List<String>, propertyName: String?, propValue: String?) {
        // Keys on the last group name; an empty groupList throws NoSuchElementException.
        val currentItem = groupList.last()

        if (propertyName == PROPERTY_LABEL) {
            // Strip the Apple label wrapper, e.g. "_$!<Brother>!$_" -> "Brother"
            val relationType = propValue?.removePrefix("_\$!<")?.removeSuffix(">!\$_")
            val pair = tempMap[currentItem]
            // Keeps any name already stored for this group.
            tempMap[currentItem] = Pair(relationType, pair?.second)
        } else if (propertyName == PROPERTY_NAME) {
            val pair = tempMap[currentItem]
            tempMap[currentItem] = Pair(pair?.first, propValue)
            // Every name property adds an entry, so a group with no label yet is recorded as
            // "Custom", and a repeated name adds a duplicate.
            val relationType = tempMap[currentItem]?.first ?: "Custom"
            val data = tempMap[currentItem]?.second ?: ""
            vcardRelationList.add(Relation(
                type = relationType,
                data = data
            ))
        }
    }
}
