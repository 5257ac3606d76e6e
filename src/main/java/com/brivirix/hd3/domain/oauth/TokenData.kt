/*
 * Tells a token refresh which token to fetch. Each subclass fixes its TokenType, and only Graph
 * carries scopes.
 */
package com.brivirix.hd3.domain.oauth

/** Which token a refresh is asked for: the account's own OAuth token, or a Graph token with its scopes. */
sealed class TokenData(val type: TokenType) {
    object OAuth : TokenData(TokenType.OAuth)

    /** A Microsoft Graph token with the scopes it must carry. */
    class Graph(val scope: List<String>) : TokenData(TokenType.MSGraph)
}
