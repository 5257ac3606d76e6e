/*
 * Shared plumbing for OAuth token calls, holding only constants and no instance state. Subclasses
 * use these helpers in a fixed order. First they turn a parameter map into a form-urlencoded body.
 * Next they open an HTTPS POST connection with fixed timeouts and write that body. Then they read
 * the response stream into a JSONObject and convert it into an AuthenticationResult. Errors while
 * reading are swallowed and surface as a null JSONObject, which parseResponse passes on as a null
 * result.
 */
package com.brivirix.hd3.data.authentication;

import android.net.Uri;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.domain.exception.MessagingException;
import com.brivirix.hd3.domain.oauth.AuthenticationResult;
import com.brivirix.hd3.domain.oauth.TokenType;
import com.brivirix.hd3.domain.platform.cypher.SecureString;
import com.brivirix.hd3.domain.platform.cypher.SecureStringKt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractOAuthAuthenticator {
    private static final String TAG = "OAuth";

    // Parameters for requesting the access token
    protected static final String OAUTH_REQUEST_CODE = "code";
    protected static final String OAUTH_REQUEST_REFRESH_TOKEN = "refresh_token";

    protected static final String OAUTH_REQUEST_CLIENT_ID = "client_id";
    protected static final String OAUTH_REQUEST_CLIENT_SECRET = "client_secret";
    protected static final String OAUTH_REQUEST_REDIRECT_URI = "redirect_uri";
    protected static final String OAUTH_REQUEST_GRANT_TYPE = "grant_type";

    // Parameters for parsing the response
    protected static final String JSON_ACCESS_TOKEN = "access_token";
    protected static final String JSON_REFRESH_TOKEN = "refresh_token";
    protected static final String JSON_EXPIRES_IN = "expires_in";

    protected static final String JSON_USER_NAME = "username";
    protected static final String JSON_EMAIL = "email";

    /**
     * Values are milliseconds: 20 seconds to establish the connection and 30 seconds of inactivity
     * allowed while reading.
     */
    protected static final int CONNECTION_TIMEOUT = 20000;
    protected static final int SOCKET_TIMEOUT = 30000;

    /**
     * The cast means the URL must use https; an http URL yields a plain HttpURLConnection and the
     * cast throws ClassCastException. The method is set to POST before any body is written.
     */
    protected HttpsURLConnection createUrlConnection(URL url) throws IOException {
        HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
        urlConnection.setRequestMethod("POST");
        urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
        urlConnection.setReadTimeout(SOCKET_TIMEOUT);
        return urlConnection;
    }

    /**
     * Reads the whole stream line by line, rejoining lines with '\n', then parses the text as one
     * JSON object. Read errors are only printed, so a partly read body may still be parsed. Any
     * parse failure returns null instead of throwing, so callers must check for null. For example,
     * an empty stream gives "", JSONObject("") throws, and the result is null.
     */
    protected JSONObject responseJson(InputStream inputStream) {
        StringBuilder responseStringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;

        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            String stringLine;
            while ((stringLine = bufferedReader.readLine()) != null) {
                responseStringBuilder.append(stringLine);
                responseStringBuilder.append('\n');
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedReader also closes the InputStreamReader and the caller's input
            // stream it wraps.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        JSONObject jsonResult;
        try {
            jsonResult = new JSONObject(responseStringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
            jsonResult = null;
        }

        return jsonResult;
    }

    /**
     * appendQueryParameter percent-encodes each key and value, and getEncodedQuery joins the pairs
     * as k=v with '&', without a leading '?'. Pair order follows the map's iteration order. For
     * example, {grant_type=refresh_token} encodes to "grant_type=refresh_token".
     */
    protected String getFormUrlEncodedRequestBody(Map<String, String> requestParams) {
        Uri.Builder encodingUri = new Uri.Builder();

        for (Map.Entry<String, String> param : requestParams.entrySet()) {
            encodingUri.appendQueryParameter(param.getKey(), param.getValue());
        }

        return encodingUri.build().getEncodedQuery();
    }

    /**
     * A null input returns null rather than throwing. A missing access_token becomes an empty
     * SecureString through optString. A missing or non-numeric expires_in becomes "" or text that
     * Long.parseLong rejects, which ends in MessagingException. A numeric expires_in of 3600 reads
     * as "3600" and then 3600L. A missing username or email becomes "".
     */
    protected AuthenticationResult parseResponse(JSONObject jsonResult) throws IOException, MessagingException {
        if (jsonResult == null) return null;

        try {
            SecureString accessToken = SecureStringKt.toSecureString(jsonResult.optString(JSON_ACCESS_TOKEN));
            String expiresIn = jsonResult.optString(JSON_EXPIRES_IN);
            String userName = jsonResult.optString(JSON_USER_NAME, "");
            String email = jsonResult.optString(JSON_EMAIL, "");
            SecureString refreshToken = null;

            // The refresh token is optional in the response; when the key is absent the result
            // carries null.
            if (jsonResult.has(JSON_REFRESH_TOKEN)) {
                refreshToken = SecureStringKt.toSecureString(jsonResult.getString(JSON_REFRESH_TOKEN));
            }

            long expiration;
            try {
                // expires_in is kept as the raw number the server sent and is not converted to an
                // absolute time here.
                expiration = Long.parseLong(expiresIn);
            } catch (NumberFormatException e) {
                LogTimber.v("Invalid expiration %s", expiresIn);
                throw new MessagingException("Invalid number format", e);
            }
            return new AuthenticationResult(TokenType.OAuth, accessToken, refreshToken, expiration, userName, email);
        } catch (JSONException e) {
            LogTimber.v("Invalid JSON");
            throw new MessagingException("Invalid JSON", e);
        }
    }
}
