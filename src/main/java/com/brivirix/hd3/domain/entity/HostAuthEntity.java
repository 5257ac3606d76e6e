package com.brivirix.hd3.domain.entity;

import com.brivirix.hd3.domain.model.GraphToken;
import com.brivirix.hd3.domain.platform.cypher.SecureString;
import com.brivirix.hd3.domain.platform.cypher.SecureStringKt;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * The connection settings of one side (receive or send) of an account. flags holds FLAG_SSL,
 * FLAG_TLS, FLAG_AUTHENTICATE, FLAG_TRUST_ALL and FLAG_OAUTH.
 */
public interface HostAuthEntity {
    int FLAG_SSL = 0x01;
    int FLAG_TLS = 0x02;
    int FLAG_AUTHENTICATE = 0x04;
    int FLAG_TRUST_ALL = 0x08;
    int FLAG_OAUTH = 0x10;

    long getId();
    void setId(long id);
    String getProtocol();
    void setProtocol(String protocol);
    String getAddress();
    void setAddress(String address);
    int getPort();
    void setPort(int port);
    int getFlags();
    void setFlags(int flags);
    String getLoginId();
    void setLoginId(String loginId);
    SecureString getPassword();
    void setPassword(SecureString password);
    String getDomain();
    void setDomain(String domain);
    String getClientCertAlias();
    void setClientCertAlias(String clientCertAlias);
    String getDeviceType();
    void setDeviceType(String deviceType);
    String getUserAgent();
    void setUserAgent(String userAgent);
    String getUserAgentExtra();
    void setUserAgentExtra(String userAgentExtra);
    String getIp();
    void setIp(String ip);
    String getType();
    void setType(String type);
    SecureString getExtra1();
    void setExtra1(SecureString extra1);
    SecureString getExtra2();
    void setExtra2(SecureString extra2);
    String getExtra3();
    void setExtra3(String extra3);
    GraphToken getGraphToken();
    void setGraphToken(GraphToken graphToken);
    String getProxyInfo();
    void setProxyInfo(String proxyInfo);
    long getCredentialKey();
    void setCredentialKey(long credentialKey);
    CredentialEntity getCredential();
    void setCredential(CredentialEntity credential);
    String getNfalToken();
    void setNfalToken(String nfalToken);
    String getTempEmailAddress();
    void setTempEmailAddress(String tempEmailAddress);
    String getTempDeviceId();
    void setTempDeviceId(String tempDeviceId);

    default boolean isSaved() {
        return getId() > 0;
    }

    default boolean isOAuthType() {
        return (getFlags() & FLAG_OAUTH) != 0;
    }

    default boolean shouldUseSsl() {
        return (getFlags() & FLAG_SSL) != 0;
    }

    default boolean shouldSecureConnection() {
        return (getFlags() & (FLAG_SSL | FLAG_TLS)) != 0;
    }

    default boolean shouldTrustAllServerCerts() {
        return (getFlags() & FLAG_TRUST_ALL) != 0;
    }

    /** Whether a redirect to url leaves a secure connection for a plain one. */
    default boolean isNotSecureRedirection(String url) {
        return (getFlags() & (FLAG_SSL | FLAG_TRUST_ALL)) != 0 && !isHttps(url);
    }

    default void setLogin(String loginId) {
        setLogin(loginId, null);
    }

    default void setLogin(String loginId, SecureString password) {
        setLoginId(loginId);
        setPassword(password);
        if (loginId == null || loginId.isEmpty()) {
            setFlags(getFlags() & ~FLAG_AUTHENTICATE);
        } else {
            setFlags(getFlags() | FLAG_AUTHENTICATE);
        }
    }

    default void setConnection(String protocol, String address, int port, int flags) {
        final int securityMask = FLAG_SSL | FLAG_TLS | FLAG_TRUST_ALL;
        setProtocol(protocol);
        setAddress(address);
        setPort(port);
        setFlags((getFlags() & ~securityMask) | (flags & securityMask));
    }

    static boolean isHttps(String url) {
        return url != null && url.trim().toLowerCase().startsWith("https:");
    }

    /**
     * Sets the connection from a URI such as "imap+ssl+://user:secret@imap.example.com:993": the
     * scheme holds the protocol, then "ssl" or "tls", then "trustallcerts"; a missing port takes the
     * protocol's default for that security.
     */
    static void setHostAuthFromString(HostAuthEntity auth, String uriString) throws URISyntaxException {
        if (uriString == null) throw new URISyntaxException("null", "no host uri");
        final URI uri = new URI(uriString);
        final String[] parts = (uri.getScheme() == null ? "" : uri.getScheme()).split("\\+");
        final String protocol = parts[0];
        int flags = 0;
        if (parts.length > 1) {
            if ("ssl".equalsIgnoreCase(parts[1])) flags |= FLAG_SSL;
            else if ("tls".equalsIgnoreCase(parts[1])) flags |= FLAG_TLS;
        }
        if (parts.length > 2 && "trustallcerts".equalsIgnoreCase(parts[2])) flags |= FLAG_TRUST_ALL;
        int port = uri.getPort();
        if (port < 0) port = defaultPort(protocol, (flags & FLAG_SSL) != 0);
        auth.setConnection(protocol, uri.getHost(), port, flags);
        final String userInfo = uri.getRawUserInfo();
        if (userInfo != null) {
            final int colon = userInfo.indexOf(':');
            final String login = URLDecoder.decode(colon < 0 ? userInfo : userInfo.substring(0, colon), StandardCharsets.UTF_8);
            final String password = colon < 0 ? null : URLDecoder.decode(userInfo.substring(colon + 1), StandardCharsets.UTF_8);
            auth.setLogin(login, SecureStringKt.toSecureString(password));
        }
    }

    private static int defaultPort(String protocol, boolean ssl) {
        switch (protocol.toLowerCase()) {
            case "imap": return ssl ? 993 : 143;
            case "pop3": return ssl ? 995 : 110;
            case "smtp": return ssl ? 465 : 587;
            case "eas":
            case "http":
            case "https": return ssl ? 443 : 80;
            default: return -1;
        }
    }
}
