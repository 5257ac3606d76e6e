/*
 * Discovers the Exchange server URL and the Azure AD authority for one email address, as a
 * Runnable so several lookups can share a pool. run first sends a GET to an autodiscover JSON
 * endpoint and reads its Url field. It then sends an OPTIONS request with an empty Bearer token to
 * that URL and parses the authority from the WWW-Authenticate challenge. Both steps write into one
 * NxAutoDetectResult made in the constructor, which callers read through getResult after the task
 * finishes.
 */
package com.brivirix.hd3.data.autodetect;

import android.text.TextUtils;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.oauth.schema.ADALConfig;
import com.brivirix.hd3.domain.oauth.schema.AuthenticationParameters;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class NxAutoDetectThread implements Runnable {

    private static final String TAG = "NxAutoDetectThread";
    private static final String WWW_AUTHENTICATE_HEADER = "WWW-Authenticate";
    private static final String AUTHORIZATION_URI = "authorization_uri";
    private final NxAutoDetectQueryTarget target;
    private final String email;
    private final String protocol;
    private final DomainFactory domainFactory;

    /**
     * Created up front so getResult never returns null, even if run never executes or stops early.
     */
    private NxAutoDetectResult result;

    public NxAutoDetectThread(final DomainFactory domainFactory,
            final NxAutoDetectQueryTarget target,
            final String email,
            final String protocol) {
        this.domainFactory = domainFactory;
        this.target = target;
        this.email = email;
        this.protocol = protocol;
        this.result = new NxAutoDetectResult(email, protocol);
    }

    @Override
    public void run() {
        String serverUrl = null;
        String authorityUrl = null;
        String queryUrl;

        // Any other target, null included, takes the on-premises path.
        if (target == NxAutoDetectQueryTarget.ExchangeOnline) {
            queryUrl = buildAutoDetectQueryUrlForExOnline(email, protocol);
        } else {
            queryUrl = buildAutoDetectQueryUrlForExOnPremises(email, protocol);
        }

        LogTimber.tag(TAG).v("[%s] detect() start ! %s", target, queryUrl);

        // auto-detect 요청.
        serverUrl = tryAutoDetect(queryUrl);
        // With no server URL there is nothing to probe for an authority, so the result keeps only
        // the error.
        if (serverUrl == null) {
            result.setError("AutoDetect failed");
            return;
        }

        result.setServerUrl(serverUrl);

        // AADEndPoint 가져오기
        authorityUrl = tryAADEndpoint(serverUrl);
        // If the authority lookup fails, the result still counts as a success, just without an
        // ADAL config.
        if (authorityUrl != null && serverUrl != null) {
            ADALConfig config = ADALConfig.getCustomConfig(authorityUrl, serverUrl, domainFactory.getVendor().getMsalConfig());
            result.setAdalConfig(config);
        }

        LogTimber.tag(TAG).v("[%s] detect() end ! %s", target, queryUrl);
    }

    private String buildAutoDetectQueryUrlForExOnline(String emailAddress, String protocol) {
        String host = "outlook.office365.com";
        String extraQueryParam = null;
        return buildAutoDetectQueryUrl(host, emailAddress, protocol, extraQueryParam);
    }

    private String buildAutoDetectQueryUrlForExOnPremises(String emailAddress, String protocol) {
        // The domain is the text after the first '@'. With no '@', indexOf gives -1 and the whole
        // string becomes the domain, so user gives autodiscover.user.
        String host = "autodiscover." + emailAddress.substring(emailAddress.indexOf('@') + 1);
        // RedirectCount is added only for on-premises hosts, after the Protocol parameter.
        String extraQueryParam = "&RedirectCount=3";
        return buildAutoDetectQueryUrl(host, emailAddress, protocol, extraQueryParam);
    }

    private String buildAutoDetectQueryUrl(String host, String emailAddress, String protocol, String extraQueryParam) {
        LogTimber.tag(TAG).v("[%s] buildAutoDetectQueryUrl() calling... %s, %s", target, emailAddress, protocol);

        StringBuffer sb = new StringBuffer();

        try {
            String encodedEmailAddress = URLEncoder.encode(emailAddress, "UTF-8");
            // A null or empty protocol falls back to ActiveSync.
            String queryProtocol = TextUtils.isEmpty(protocol) ? NxAutoDetectParams.Protocol.ActiveSync : protocol;
            sb.append("https://").append(host).append("/autodiscover/autodiscover.json?Email=")
                    .append(encodedEmailAddress)
                    .append("&Protocol=").append(queryProtocol);
            if (extraQueryParam != null) {
                sb.append(extraQueryParam);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    private String tryAutoDetect(String queryUrl) {
        LogTimber.tag(TAG).v("[%s] tryAutoDetect() calling... %s", target, queryUrl);

        String detectedUrl = null;
        HttpsURLConnection conn = null;
        try {
            URL url = new URL(queryUrl);
            // The cast holds because the query URL is always built with https. Any exception here
            // or below is caught and yields null.
            conn = (HttpsURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setInstanceFollowRedirects(true);
            // Both timeouts are in milliseconds, so connecting and each read may take up to 90
            // seconds.
            conn.setReadTimeout(90000);
            conn.setConnectTimeout(90000);
            conn.connect();

            // Redirects are followed first, and only a final 200 response is parsed. Any other
            // status leaves the result null.
            if (conn.getResponseCode() == 200) {
                detectedUrl = getUrlFromResponse(conn.getInputStream());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            LogTimber.tag(TAG).v("[%s] tryAutoDetect() called. %s", target, queryUrl);

            if (conn != null) {
                // Disconnect runs on success and failure alike.
                conn.disconnect();
            }
        }

        return detectedUrl;
    }

    private String getUrlFromResponse(InputStream inputStream) throws Exception {
        LogTimber.tag(TAG).v("[%s] getUrlFromResponse() calling...", target);

        String response = getResponseBody(inputStream);
        String url = parseURL(response);

        return url;
    }

    private String getResponseBody(InputStream inputStream) throws Exception {
        LogTimber.tag(TAG).v("[%s] getResponseBody() calling...", target);

        InputStream in = new BufferedInputStream(inputStream);
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        try {
            byte[] tmp = new byte[4096];
            int l;
            // Reads in 4 KB chunks until end of stream, so the whole body is held in memory and
            // later decoded with the platform default charset.
            while ((l = in.read(tmp)) != -1) {
                bao.write(tmp, 0, l);
            }
            bao.flush();
        } finally {
            in.close();
            bao.close();
        }

        return bao.toString();
    }

    private String parseURL(String jsonStr) throws Exception {
        LogTimber.tag(TAG).v("[%s] parseURL() calling... %s", target, jsonStr);

        // Invalid JSON throws here, and the exception reaches tryAutoDetect's catch, which yields
        // null.
        JSONObject object = new JSONObject(jsonStr);
        // optString returns an empty string, not null, when the Url key is absent.
        String url = object.optString("Url");

        LogTimber.tag(TAG).v("[%s] parseURL() called... %s", target, url);
        return url;
    }

    private String tryAADEndpoint(String autoDetectUrl) {
        LogTimber.tag(TAG).v("[%s] tryAADEndpoint() calling... %s", target, autoDetectUrl);

        String endPoint = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(autoDetectUrl);
            // A plain HttpURLConnection is used because the discovered URL's scheme is not fixed.
            // A non-HTTP scheme makes the cast throw, and that is caught below.
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("OPTIONS");
            conn.setInstanceFollowRedirects(true);
            // Shorter limits than discovery: 10 s to connect and 5 s per read.
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(10000);
            // A Bearer scheme with no token asks the server for an authentication challenge rather
            // than real access.
            conn.setRequestProperty("Authorization", "Bearer");
            conn.connect();
            // The challenge arrives with a non-200 status, such as 401, so only then are headers
            // inspected. A 200 means no authority is taken.
            if (conn.getResponseCode() != 200) {
                endPoint = getAuthorityUriFromResponse(conn.getHeaderFields());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            LogTimber.tag(TAG).v("[%s] tryAADEndpoint() called. %s", target, autoDetectUrl);

            if (conn != null) {
                conn.disconnect();
            }
        }

        return endPoint;
    }

    /**
     * Header names are compared case-insensitively, and the first WWW-Authenticate value that
     * yields a non-empty authority wins. Later values are not parsed.
     */
    private String getAuthorityUriFromResponse(Map<String, List<String>> headers) {
        LogTimber.tag(TAG).v("[%s] getAuthorityUriFromResponse() calling... %d", target, headers == null ? 0 : headers.size());

        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                // HttpURLConnection lists the status line under a null key, which equalsIgnoreCase
                // simply rejects.
                if (WWW_AUTHENTICATE_HEADER.equalsIgnoreCase(entry.getKey())) {
                    List<String> values = entry.getValue();
                    for (String value : values) {
                        String authorityUrl = parseAuthorityUri(value);
                        if (!TextUtils.isEmpty(authorityUrl)) {
                            return authorityUrl;
                        }
                    }
                }
            }
        }

        return null;
    }


    private String parseAuthorityUri(String str) {
        LogTimber.tag(TAG).v("[%s] parseAuthorityUri() calling... %s", target, str);

        if (str != null) {
            try {
                // A header value that AuthenticationParameters cannot parse throws, and it is
                // treated as having no authority.
                AuthenticationParameters parameters = AuthenticationParameters.createFromResponseAuthenticateHeader(str);
                return parameters.getAuthority();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    /**
     * Shows only what run has written so far, so read it after the task has finished.
     */
    public NxAutoDetectResult getResult() {
        return result;
    }
}
