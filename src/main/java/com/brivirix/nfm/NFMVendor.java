/*
 * Answers this build's fixed vendor settings: an account colour of 0, the device-id prefix,
 * feature switches that are all off, whether this is a release build, the Azure AD sign-in setup
 * and the NFAL address. Each answer is a constant or comes from the generated build config or a
 * system property.
 */
package com.brivirix.nfm;

import com.brivirix.hd3.domain.oauth.schema.ADALConfig;
import com.brivirix.hd3.domain.repository.PreferenceRepository;

import so.rework.app.desktop.BuildConfig;

/**
 * What this build of the program offers: its account colour and the features the vendor switches on for
 * it. The desktop build has no vendor colour and none of the features that need the vendor's own servers;
 * the NFAL server address is the setting "rendavan.nfal.url" (empty when not set).
 */
public class NFMVendor {
    public static final String NFAL_URL_PROPERTY = "rendavan.nfal.url";

    /** The colour every account is shown in, or 0 for the colour table's own choice. */
    public int getAccountColor() {
        return 0;
    }

    /** The four characters every generated device id of this build begins with. */
    public String getDeviceIdPrefix() {
        return "RDVD";
    }

    public int getDeviceIdPrefixLen() {
        // The length follows the prefix, so only getDeviceIdPrefix needs changing. With "RDVD" it
        // is 4.
        return getDeviceIdPrefix().length();
    }

    public boolean getSupportPublicContact() {
        return false;
    }

    public boolean isEwsInlinePatch() {
        return false;
    }

    public boolean getSupportFocusNotification() {
        return false;
    }

    /** Signatures are synced with the vendor's server; this build has none. */
    public boolean getSupportSignatureSync() {
        return false;
    }

    public boolean getSupportChatFeature() {
        return false;
    }

    public boolean isSupportAiExtraction() {
        return false;
    }

    public boolean isSupportRendaVanServer() {
        return false;
    }

    public boolean isReleaseBuild() {
        // Release means the generated BuildConfig.DEBUG flag is false, so debug builds answer
        // false.
        return !BuildConfig.DEBUG;
    }

    /** How Exchange accounts sign in to Azure AD in this build. */
    public ADALConfig getMsalConfig() {
        return ADALConfig.DEFAULT;
    }

    /** The address of the NFAL server this build talks to. */
    public String nfalUrl(PreferenceRepository preferenceRepository) {
        // Read from the JVM system properties on every call. An unset property gives an empty
        // string, never null.
        return System.getProperty(NFAL_URL_PROPERTY, "");
    }
}
