/*
 * Builds the app's HTTP user agent as "<prefix>-<versionName>/Desktop". Some server types can swap
 * in a server-specific agent, and a parenthesised extra can be appended from a template whose
 * $-placeholders are filled from build values.
 */
package com.brivirix.hd3.data;

import android.content.Context;
import android.text.TextUtils;

import com.brivirix.hd3.domain.model.ServerType;

import so.rework.app.desktop.BuildConfig;

public class UserAgent {
    private static final String TAG = UserAgent.class.getSimpleName();

    public interface ExtraInfo {
        String OS = "$OS";
        String VERSION = "$VERSION";
        String APP_VERSION = "$APP_VERSION";
        String APP_VERSION_CODE = "$APP_VERSION_CODE";
        String OS_PATCH_LEVEL = "$OS_PATCH_LEVEL";
    }

    public static String get(final Context context) {
        // Default prefix; the result looks like "RendaVan-<versionName>/Desktop".
        return get(context, "RendaVan");
    }

    /**
     * The context is not read; the result depends only on prefix and the build version name.
     */
    public static String get(final Context context, final String prefix) {
        String sb = prefix + "-" +
                BuildConfig.VERSION_NAME + "/Desktop";
        return sb;
    }

    public static String rebuildForSpecificServer(final String legacyUserAgent
            , final String serverType) {
        String userAgent = legacyUserAgent;

        if (TextUtils.isEmpty(serverType)) {
            return userAgent;
        }

        // Only IBM Notes Traveler types are rewritten, and only when type data exists. Every other
        // case returns the legacy agent unchanged.
        if (ServerType.isIBMNotesTraveler(serverType)) {
            ServerType.ExtraData typeData = ServerType.getTypeData(serverType);
            if (typeData != null) {
                userAgent = typeData.getUserAgent(legacyUserAgent);
            }
        }

        return userAgent;
    }

    public static String replaceUserAgent(String userAgent, String userAgentExtra) {
        try {
            String os = "Desktop";
            String release = BuildConfig.VERSION.RELEASE;
            String osPatchLevel = "";

            // The order matters because "$OS" prefixes "$OS_PATCH_LEVEL" and "$APP_VERSION"
            // prefixes "$APP_VERSION_CODE". Replacing OS first would turn "$OS_PATCH_LEVEL" into
            // "Desktop_PATCH_LEVEL".
            String replacedUserAgentExtra = userAgentExtra
                    .replace(ExtraInfo.OS_PATCH_LEVEL, osPatchLevel)
                    .replace(ExtraInfo.OS, os)
                    .replace(ExtraInfo.VERSION, release)
                    .replace(ExtraInfo.APP_VERSION_CODE, String.valueOf(BuildConfig.VERSION_CODE))
                    .replace(ExtraInfo.APP_VERSION, BuildConfig.VERSION_NAME);

            // Drop any placeholders that were not replaced
            replacedUserAgentExtra = replacedUserAgentExtra.replaceAll("( ?)\\$[a-zA-Z0-9_]+", "");
            if (replacedUserAgentExtra != null) {
                replacedUserAgentExtra = replacedUserAgentExtra.trim();
            }
            // For example, the template "$OS $FOO" gives " (Desktop)". A template that is empty
            // after replacement gives " ()".
            String extra = " (" + replacedUserAgentExtra + ")";
            return userAgent + extra;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userAgent;
    }

}
