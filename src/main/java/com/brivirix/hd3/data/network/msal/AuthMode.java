package com.brivirix.hd3.data.network.msal;

/**
 * How a token request should run. AUTH_BYPASS means no request is made.
 */
public enum AuthMode {
    AUTH_PROMPT,
    AUTH_SILENT_ASYNC,
    AUTH_SILENT,
    /**
     * 기존 토큰이 아직 만료되지 않아 새로 요청하지 않는다.
     */
    AUTH_BYPASS
}
