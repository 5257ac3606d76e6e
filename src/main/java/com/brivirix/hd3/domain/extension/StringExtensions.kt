/*
 * Splits separated lists and pulls names and domains out of e-mail text, treating null as empty
 * throughout; hostList and emailDomainList share splitList. The JvmName annotations avoid JVM
 * signature clashes. Without them, the domain getter would compile to the same static
 * getDomain(String) as the extension function, and the emailName extension to the same
 * emailName(String, String) as the plain function.
 */
@file:JvmName("StringExtensionsKt")

package com.brivirix.hd3.domain.extension

/**
 * A run of separators counts as one, so "a, b;;c" yields a, b and c.
 */
private val LIST_SEPARATORS = Regex("[,;\\s]+")

/** The host names listed in this text, separated by commas, semicolons or white space. */
fun String?.hostList(): List<String> = splitList(this)

/** The e-mail domains listed in this text (commas, semicolons or white space between them), without a leading '@'. */
val String?.emailDomainList: List<String>
    get() = splitList(this).map { it.removePrefix("@") }.filter { it.isNotEmpty() }

/** The domain of this e-mail address: what follows its last '@'; null when there is none. */
val String?.domain: String?
    @JvmName("emailDomain")
    get() = this?.substringAfterLast('@', "")?.trim()?.trimEnd('>')?.takeIf { it.isNotEmpty() }

/** The domain of this e-mail address, as [domain]. */
fun String?.getDomain(): String? = domain

/** This name, or when it is blank the name part of [email] (before its '@'); "" when both are missing. */
@JvmName("emailNameOf")
fun String?.emailName(email: String?): String = emailName(this, email)

/** [name], or when it is blank the name part of [email] (before its '@'); "" when both are missing. */
fun emailName(name: String?, email: String?): String {
    if (!name.isNullOrBlank()) return name
    if (email.isNullOrBlank()) return ""
    // When there is no '@', substringBefore keeps the whole text, e.g. (null, "ann") gives "ann".
    return email.substringBefore('@')
}

/** Whether the list holds more than one value. */
fun hasMultipleValues(values: List<String>?): Boolean = values != null && values.size > 1

/** Whether [value] is in the list, ignoring case. */
fun containsIgnoreCase(values: List<String>?, value: String?): Boolean =
    value != null && values?.any { it.equals(value, ignoreCase = true) } == true

/** Equal text, where null and "" count as the same. */
fun equalString(a: String?, b: String?): Boolean = (a ?: "") == (b ?: "")

/**
 * A leading or trailing separator leaves an empty piece, which the filter drops.
 */
private fun splitList(text: String?): List<String> =
    text?.split(LIST_SEPARATORS)?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
