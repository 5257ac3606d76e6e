/*
 * Builds the four text columns of the contacts' full-text index from a contact's ContentValues,
 * and builds MATCH strings to search it. Each column builder returns null when the values carry
 * none of its source keys. An update can therefore tell an absent field from one that is present
 * but empty. Inserts write all four columns, and updates fall back to an insert when no row
 * exists. getFtsMatchQuery splits a phrase into tokens and hands each to an FtsQueryBuilder.
 */
package com.brivirix.hd3.data.repository.contacts

import android.content.ContentValues

import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.phonenumber.PhoneNumberHelper
import com.brivirix.hd3.domain.model.contact.ContactField
import com.brivirix.hd3.domain.repository.CategoryRepository

/**
 * The contacts' full-text index, ContactsFts, keyed by the raw contact _id. name holds the display
 * names, content the e-mail addresses, phone numbers and organization, tokens the phone numbers as
 * plain digits, categories the category names. The companion builds the MATCH text of a search.
 */
class ContactSearchIndex(
    private val database: RendaVanDatabase,
    private val categoryRepository: CategoryRepository,
) {
    /**
     * Columns whose source keys are absent from the values are written as null.
     */
    fun insertContactSearchFts(contactId: Long, values: ContentValues) {
        database.rawContactsQueries.insertContactsFts(
            contactId, content(values), name(values), tokens(values), categories(values)
        )
    }

    /**
     * Changes the columns whose source values the update carries; a contact with no search row yet
     * gets one.
     */
    fun updatesContactsFts(contactId: Long, values: ContentValues) {
        val content = content(values)
        val name = name(values)
        val tokens = tokens(values)
        val categories = categories(values)
        // An update carrying none of the indexed keys leaves the index untouched.
        if (content == null && name == null && tokens == null && categories == null) return
        val changed = database.rawContactsQueries.updateContactsFts(content, name, tokens, categories, contactId).value
        // A count of 0 means no row had this id, so one is inserted with the same values.
        if (changed == 0L) {
            database.rawContactsQueries.insertContactsFts(contactId, content, name, tokens, categories)
        }
    }

    private fun name(values: ContentValues): String? {
        // A key that is present with a null or blank value still gives a non-null, possibly empty
        // result. display_name "Ann", display_name_alt "Ann" and fileAs " " give "Ann".
        val keys = listOf("display_name", "display_name_alt", "fileAs").filter { values.containsKey(it) }
        if (keys.isEmpty()) return null
        return keys.mapNotNull { values.getAsString(it)?.trim() }.filter { it.isNotEmpty() }.distinct().joinToString(" ")
    }

    private fun content(values: ContentValues): String? {
        val keys = listOf("virtual_email", "virtual_phone", "virtual_organization")
        // Any one of the three keys makes all three be read; getAsString gives null for the absent
        // ones.
        if (keys.none { values.containsKey(it) }) return null
        val parts = mutableListOf<String?>()
        // Both the parsed address and its raw text are indexed, so either form matches. distinct
        // later keeps one copy when the two are equal.
        ContactField.EmailAddress.create(values.getAsString("virtual_email")).forEach {
            parts.add(it.address)
            parts.add(it.rawData)
        }
        ContactField.PhoneNumber.create(values.getAsString("virtual_phone")).forEach { parts.add(it.number) }
        ContactField.Organization.createOrNull(values.getAsString("virtual_organization"))?.let {
            parts.add(it.company)
            parts.add(it.department)
            parts.add(it.title)
        }
        return parts.filterNotNull().map { it.trim() }.filter { it.isNotEmpty() }.distinct().joinToString(" ")
    }

    private fun tokens(values: ContentValues): String? {
        if (!values.containsKey("virtual_phone")) return null
        // Each number goes through normalizeNumber. Results that are empty are dropped, and equal
        // ones are kept once.
        return ContactField.PhoneNumber.create(values.getAsString("virtual_phone"))
            .map { PhoneNumberHelper.normalizeNumber(it.number) }
            .filter { it.isNotEmpty() }.distinct().joinToString(" ")
    }

    private fun categories(values: ContentValues): String? {
        if (!values.containsKey("categories")) return null
        // The stored value is passed to convertCategoryIndexToCategoryString, and its result
        // becomes the categories column.
        return categoryRepository.convertCategoryIndexToCategoryString(values.getAsString("categories"))
    }

    /** Turns each token of a search phrase into its part of the MATCH text. */
    abstract class FtsQueryBuilder {
        abstract fun addToken(builder: StringBuilder, token: String)

        companion object {
            /**
             * A token matches the start of a word of the names or of the content. It is left
             * unquoted: SQLite reads no column filter before a quoted phrase, and tokens hold only
             * letters and digits.
             */
            @JvmField
            val SCOPED_NAME_NORMALIZING: FtsQueryBuilder = object : FtsQueryBuilder() {
                override fun addToken(builder: StringBuilder, token: String) {
                    // The token "ann" gives "(name:ann* OR content:ann*)".
                    builder.append("(name:").append(token).append("* OR content:").append(token).append("*)")
                }
            }

            /** As SCOPED_NAME_NORMALIZING, with commonCriteria (" OR tokens:…") added to each token. */
            @JvmStatic
            fun getDigitsQueryBuilder(commonCriteria: String): FtsQueryBuilder = object : FtsQueryBuilder() {
                override fun addToken(builder: StringBuilder, token: String) {
                    // The same commonCriteria text goes into every token, just before the closing
                    // parenthesis. With " OR tokens:555*", the token "555" gives "(name:555* OR
                    // content:555* OR tokens:555*)".
                    builder.append("(name:").append(token).append("* OR content:").append(token).append("*")
                        .append(commonCriteria).append(")")
                }
            }
        }
    }

    companion object {
        /**
         * Space is allowed, so numbers written with gaps pass.
         */
        private val PHONE_CHARS = "0123456789+-() ./#*"

        /** Whether the phrase reads as a phone number: digits with only dialling punctuation. */
        @JvmStatic
        fun isPhoneNumber(phrase: String?): Boolean {
            val text = phrase?.trim() ?: return false
            // At least one digit is needed, so "()" or "+" alone is false, and any letter makes it
            // false. "+1 (555) 123-4567" is true.
            return text.any { it.isDigit() } && text.all { it in PHONE_CHARS }
        }

        /**
         * The MATCH text of a phrase: its words, split at whatever is neither letter nor digit, each
         * turned into a term by the builder, all of them required. A phrase with no word gives "".
         */
        @JvmStatic
        fun getFtsMatchQuery(phrase: String?, builder: FtsQueryBuilder): String {
            // "Ann-Marie O'Neil" gives the tokens ann, marie, o and neil, joined by single spaces.
            val sb = StringBuilder()
            (phrase ?: "").split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }.forEach { token ->
                if (sb.isNotEmpty()) sb.append(' ')
                // Tokens are lowercased before the builder sees them.
                builder.addToken(sb, token.lowercase())
            }
            return sb.toString()
        }
    }
}
