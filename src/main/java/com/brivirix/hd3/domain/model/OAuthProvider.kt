/*
 * Every field is mutable and starts null, so any value a provider entry lacks stays null.
 */
package com.brivirix.hd3.domain.model

/** An OAuth provider entry of the vendor's provider list. */
class OAuthProvider {
    var id: String? = null
    var label: String? = null
    var authEndpoint: String? = null
    var tokenEndpoint: String? = null
    var refreshEndpoint: String? = null
    var responseType: String? = null
    var redirectUri: String? = null
    var scope: String? = null
    var state: String? = null
    var clientId: String? = null
    var clientSecret: String? = null
}
