/*
 * getScopes narrows the requested list by the scp claim read from the token's payload, and any
 * failure to read that claim gives no granted scopes and so the full list back.
 */
package com.brivirix.hd3.domain.model

import com.brivirix.hd3.domain.platform.cypher.SecureString
import org.json.JSONObject
import java.util.Base64

/**
 * The Graph scopes to ask for: of the requested ones, those the current access token already
 * grants (its "scp" claim), plus the essential ones. Without a readable token all requested
 * scopes are kept.
 */
class GraphScopes(
    private val accessToken: SecureString?,
    private val scopeList: List<String>,
    private val essentialScopeList: List<String>?,
) {
    fun getScopes(): List<String> {
        val granted = grantedScopes()
        if (granted.isEmpty()) return scopeList
        // Only the part after the last slash is compared, since scp holds bare names; for example,
        // a scope ending in "/Mail.Read" stays when scp lists Mail.Read, and a name without a
        // slash is compared whole.
        val kept = scopeList.filter { it.substringAfterLast('/') in granted }
        // distinct drops an essential scope that was already kept.
        return (kept + essentialScopeList.orEmpty()).distinct()
    }

    private fun grantedScopes(): Set<String> = runCatching {
        val payload = accessToken?.toInsecureString()?.split('.')?.getOrNull(1) ?: return emptySet()
        val claims = JSONObject(String(Base64.getUrlDecoder().decode(payload), Charsets.UTF_8))
        claims.optString("scp").split(' ').filter { it.isNotBlank() }.toSet()
    }.getOrDefault(emptySet())
}
