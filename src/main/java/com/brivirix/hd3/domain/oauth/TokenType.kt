/*
 * Tags what a token is for, so a refresh knows which kind to fetch.
 */
package com.brivirix.hd3.domain.oauth

/** What a token is for: an account's own OAuth sign-in, or Microsoft Graph. */
enum class TokenType {
    OAuth,
    MSGraph,
}
