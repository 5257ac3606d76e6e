/*
 * Formats an authentication result as multi-line text for logging: the tenant profile, account
 * details, masked tokens, expiry and scopes.
 */
package com.brivirix.hd3.data.network.msal;

import com.microsoft.aad.msal4j.IAccount;
import com.microsoft.aad.msal4j.IAuthenticationResult;

public class Utils {
    /**
     * The result must be non-null because each field is read from it directly; a null account
     * prints as a dash.
     */
    public static String getDebugInfo(final IAuthenticationResult authenticationResult) {
        final StringBuffer sb = new StringBuffer();
        sb.append("AuthenticationResult[").append("\n");

        sb.append("TenantId: ")
                .append(authenticationResult.tenantProfile()).append("\n");

        sb.append("AccountInfo: ");
        if (authenticationResult.account() == null) {
            sb.append("-").append("\n");

        } else {

            IAccount account = authenticationResult.account();
            sb.append("[").append("\n");
            sb.append("\t").append("AccountId: ").append(account.homeAccountId()).append("\n");
            sb.append("\t").append("Environment: ").append(account.environment()).append("\n");
            sb.append("\t").append("UserName: ").append(account.username()).append("\n");
            sb.append("]").append("\n");
        }

        // 토큰 값은 로그에 남기지 않는다.
        sb.append("AccessToken: ").append(authenticationResult.accessToken() == null ? "null" : "<hidden>").append("\n");
        sb.append("IdToken: ").append(authenticationResult.idToken() == null ? "null" : "<hidden>").append("\n");
        sb.append("ExpiresOn: ")
                .append(authenticationResult.expiresOnDate()).append("\n");
        sb.append("Scope: ");
        // scopes() returns one string, printed as a single line inside the brackets.
        String scopes = authenticationResult.scopes();
        sb.append("[").append("\n");
        sb.append("\t").append(scopes).append("\n");
        sb.append("]").append("\n");
        sb.append("]");

        return sb.toString();
    }
}
