/*
 * Describes a provider entry that is filled field by field and then bound to one address through
 * expandTemplates. Only the four main templates are expanded, and the alt templates are left
 * unexpanded.
 */
package com.brivirix.hd3.domain.model

/**
 * A mail provider of the bundled provider list: its server address and user name templates
 * ($email, $user, $domain), and, after [expandTemplates], the values for one address.
 */
class ServerInfo {
    @JvmField var id: String? = null
    @JvmField var label: String? = null
    @JvmField var domain: String? = null
    @JvmField var note: String? = null
    @JvmField var oauth: String? = null
    /**
     * Unlike the other templates, this one is non-null and starts empty.
     */
    @JvmField var incomingUriTemplate: String = ""
    @JvmField var incomingUsernameTemplate: String? = null
    @JvmField var outgoingUriTemplate: String? = null
    @JvmField var outgoingUsernameTemplate: String? = null
    @JvmField var altIncomingUriTemplate: String? = null
    @JvmField var altIncomingUsernameTemplate: String? = null
    @JvmField var altOutgoingUriTemplate: String? = null
    @JvmField var altOutgoingUsernameTemplate: String? = null
    @JvmField var incomingUri: String? = null
    @JvmField var incomingUsername: String? = null
    @JvmField var outgoingUri: String? = null
    @JvmField var outgoingUsername: String? = null

    /**
     * Fills the templates in for [email]: $email the address, $user its local part, $domain its
     * domain. Values set directly (a provider found through DNS has no templates) are kept.
     */
    fun expandTemplates(email: String) {
        // Both values split at the first @. With no @, user is the whole text and the domain is
        // empty.
        val user = email.substringBefore('@')
        val mailDomain = email.substringAfter('@', "")
        fun expand(template: String?): String? = template?.takeIf { it.isNotEmpty() }
            ?.replace("\$email", email)?.replace("\$user", user)?.replace("\$domain", mailDomain)
        incomingUri = expand(incomingUriTemplate) ?: incomingUri
        incomingUsername = expand(incomingUsernameTemplate) ?: incomingUsername
        outgoingUri = expand(outgoingUriTemplate) ?: outgoingUri
        outgoingUsername = expand(outgoingUsernameTemplate) ?: outgoingUsername
    }
}
