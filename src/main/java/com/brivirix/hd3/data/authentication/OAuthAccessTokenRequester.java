/*
 * Exchanges an OAuth authorization code for tokens. It looks up the provider configuration by id
 * and POSTs the code, client id, client secret, redirect URI and grant_type=authorization_code to
 * the provider's token endpoint. For two online-meeting types it also adds an HTTP Basic
 * Authorization header. Status 400, 401 or 403 becomes AuthenticationFailedException. A successful
 * body goes through responseJson and then parseResponse from the base class.
 */
package com.brivirix.hd3.data.authentication;

import android.content.Context;
import android.util.Base64;

import com.google.common.collect.Maps;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.exception.MessagingException;
import com.brivirix.hd3.domain.manager.VendorPolicyManager;
import com.brivirix.hd3.domain.model.OAuthProvider;
import com.brivirix.hd3.domain.model.OnlineMeetingType;
import com.brivirix.hd3.domain.oauth.AuthenticationResult;
import com.brivirix.hd3.domain.oauth.IOAuthAccessTokenRequester;
import com.brivirix.hd3.domain.utils.mime.mail.AuthenticationFailedException;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.IOUtils;

public class OAuthAccessTokenRequester extends AbstractOAuthAuthenticator implements IOAuthAccessTokenRequester {
    private static final String TAG = "OAuthAT";

    private final DomainFactory factory;
    private final VendorPolicyManager vendorPolicyManager;

    public OAuthAccessTokenRequester(DomainFactory factory) {
        this.factory = factory;
        this.vendorPolicyManager = factory.getVendorPolicyManager();
    }

    /**
     * An unknown provider id fails before any network call. Every other failure except
     * AuthenticationFailedException is wrapped in MessagingException. The result can be null when
     * the body is not valid JSON, because parseResponse(null) returns null.
     */
    @Override
    public AuthenticationResult requestAccess(final Context context, final String providerId, final String code) throws MessagingException {
        OAuthProvider provider = vendorPolicyManager.findOAuthProvider(providerId);

        if (provider == null) {
            LogTimber.v("invalid provider %s", providerId);
            throw new AuthenticationFailedException("Invalid provider" + providerId);
        }

        InputStream is = null;

        try {
            Map<String, String> nvp = Maps.newHashMap();
            nvp.put(OAUTH_REQUEST_CODE, code);
            nvp.put(OAUTH_REQUEST_CLIENT_ID, provider.getClientId());
            nvp.put(OAUTH_REQUEST_CLIENT_SECRET, provider.getClientSecret());
            nvp.put(OAUTH_REQUEST_REDIRECT_URI, provider.getRedirectUri());
            nvp.put(OAUTH_REQUEST_GRANT_TYPE, "authorization_code");

            String queryData = getFormUrlEncodedRequestBody(nvp);
            HttpsURLConnection urlConnection = createUrlConnection(new URL(provider.getTokenEndpoint()));

            // For these two meeting types, the credentials are also sent as Basic auth: base64 of
            // clientId, ':' and a fixed second part. NO_WRAP keeps line breaks out of the header
            // value. For example, "abc:xyz" encodes to "YWJjOnh5eg==".
            if (OnlineMeetingType.GotoMeeting.getProviderId().equals(providerId)) {
                String credential = Base64.encodeToString((provider.getClientId() + ":GOTOMEETING_CLIENT_SECRET").getBytes(), Base64.NO_WRAP);
                urlConnection.setRequestProperty("Authorization", String.format(Locale.US, "Basic %s", credential));
            } else if (OnlineMeetingType.Zoom.getProviderId().equals(providerId)) {
                String credential = Base64.encodeToString((provider.getClientId() + ":ZOOM_CLIENT_SECRET").getBytes(), Base64.NO_WRAP);
                urlConnection.setRequestProperty("Authorization", String.format(Locale.US, "Basic %s", credential));
            }

            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Redirects are not followed, so the POST body goes only to the configured token
            // endpoint.
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setDoOutput(true);
            // The encoded query contains only ASCII characters, so its char length equals its byte
            // length.
            urlConnection.setRequestProperty("Content-Length", String.valueOf(queryData.length()));
            // The body must be written and flushed before getResponseCode, which completes the
            // request.
            OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
            wr.write(queryData);
            wr.flush();

            int responseCode = urlConnection.getResponseCode();
            // Only these client-error codes are treated as credential failures. Other error
            // statuses make getInputStream throw, and the generic catch below turns that into
            // MessagingException.
            if (responseCode == 403 || responseCode == 401 || responseCode == 400) {
                LogTimber.v("HTTP Authentication error getting oauth tokens %d", responseCode);
                throw new AuthenticationFailedException("Auth error getting auth token responseCode : " + responseCode);
            }
            is = urlConnection.getInputStream();

            return parseResponse(responseJson(is));
        } catch (AuthenticationFailedException ex) {
            throw ex;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new MessagingException("Error getting auth token", ex);
        } finally {
            // closeQuietly accepts null, which covers failures that happen before the response
            // stream is opened.
            IOUtils.closeQuietly(is);
        }
    }
}
