/*
 * Trades a stored refresh token for a new access token. The flow mirrors the authorization-code
 * exchange with three differences. It posts to the provider's refresh endpoint and sends no
 * redirect URI. The Basic header's second part comes from the meeting type's getSecretId. A
 * response body that is not valid JSON raises MessagingException instead of returning null.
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
import com.brivirix.hd3.domain.oauth.IOAuthRefreshTokenRequester;
import com.brivirix.hd3.domain.platform.cypher.SecureString;
import com.brivirix.hd3.domain.utils.mime.mail.AuthenticationFailedException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class OAuthRefreshTokenRequester extends AbstractOAuthAuthenticator implements IOAuthRefreshTokenRequester {
    private static final String TAG = "OAuthRT";

    private final DomainFactory factory;
    private final VendorPolicyManager vendorPolicyManager;

    public OAuthRefreshTokenRequester(DomainFactory factory) {
        this.factory = factory;
        this.vendorPolicyManager = factory.getVendorPolicyManager();
    }

    /**
     * IOException, including MalformedURLException from a bad endpoint, a timeout or an error
     * status that makes getInputStream throw, reaches the caller unchanged.
     * AuthenticationFailedException also passes through unchanged, and any other failure becomes a
     * generic MessagingException.
     */
    @Override
    public AuthenticationResult requestRefresh(Context context, String emailAddress,
                                               final String providerId, final SecureString refreshToken) throws MessagingException, IOException {
        OAuthProvider provider = vendorPolicyManager.findOAuthProvider(providerId);

        if (provider == null) {
            LogTimber.v("invalid provider %s", providerId);
            throw new AuthenticationFailedException("Invalid provider" + providerId);
        }

        InputStream is = null;

        try {
            Map<String, String> nvp = Maps.newHashMap();
            // The refresh token is turned into a plain String so it can be form-encoded. A null
            // refreshToken throws NullPointerException here, which the generic catch turns into
            // MessagingException.
            nvp.put(OAUTH_REQUEST_REFRESH_TOKEN, refreshToken.toInsecureString());
            nvp.put(OAUTH_REQUEST_CLIENT_ID, provider.getClientId());
            nvp.put(OAUTH_REQUEST_CLIENT_SECRET, provider.getClientSecret());
            nvp.put(OAUTH_REQUEST_GRANT_TYPE, "refresh_token");

            String queryData = getFormUrlEncodedRequestBody(nvp);
            HttpsURLConnection urlConnection = createUrlConnection(new URL(provider.getRefreshEndpoint()));

            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // Same Basic scheme as the code exchange: base64 with NO_WRAP of clientId + ":" + the
            // type's getSecretId(). For example, "abc:xyz" becomes "YWJjOnh5eg==".
            if (OnlineMeetingType.GotoMeeting.getProviderId().equals(providerId)) {
                String credential = Base64.encodeToString((provider.getClientId() + ":" + OnlineMeetingType.GotoMeeting.getSecretId()).getBytes(), Base64.NO_WRAP);
                urlConnection.setRequestProperty("Authorization", String.format(Locale.US,"Basic %s", credential));
            } else if (OnlineMeetingType.Zoom.getProviderId().equals(providerId)) {
                String credential = Base64.encodeToString((provider.getClientId() + ":" + OnlineMeetingType.Zoom.getSecretId()).getBytes(), Base64.NO_WRAP);
                urlConnection.setRequestProperty("Authorization", String.format(Locale.US,"Basic %s", credential));
            }

            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Length", String.valueOf(queryData.length()));
            OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
            wr.write(queryData);
            wr.flush();

            int responseCode = urlConnection.getResponseCode();

            // These constants are 403, 401 and 400. Only these statuses count as credential
            // failures.
            if (responseCode == HttpURLConnection.HTTP_FORBIDDEN || responseCode == HttpURLConnection.HTTP_UNAUTHORIZED || responseCode == HttpsURLConnection.HTTP_BAD_REQUEST) {
                LogTimber.e("HTTP Authentication error getting oauth tokens %d", responseCode);
                throw new AuthenticationFailedException("Auth error getting auth token responseCode : " + responseCode);
            }

            is = urlConnection.getInputStream();
            JSONObject jsonObject = responseJson(is);

            // This check makes an unparseable body fail here, whereas the access-code exchange
            // would return a null result.
            if (jsonObject == null) {
                throw new MessagingException("JSON getting oauth token");
            }

            return parseResponse(jsonObject);
        } catch (AuthenticationFailedException ex) {
            throw ex;
        } catch (IOException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new MessagingException("HTTPError getting oauth token");
        } finally {
            // closeQuietly accepts null, which covers failures that happen before the response
            // stream is opened.
            IOUtils.closeQuietly(is);
        }
    }
}
