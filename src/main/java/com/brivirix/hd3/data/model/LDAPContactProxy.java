/*
 * Holds one LDAP search result as a contact. It keeps parsed fields such as name, organization,
 * emails, phone numbers and photo bytes, and it also keeps the raw result as JSON text built by
 * setRawJsonData. getCallerDisplayName builds a display name from that raw JSON, using the
 * attribute names in displayNameAttributeList, and falls back to defaultDisplayName when nothing
 * usable is found. So setRawJsonData and setDisplayNameAttributeList must both run before
 * getCallerDisplayName, or only the default comes back.
 */
package com.brivirix.hd3.data.model;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.android.mail.common.base.Strings;
import com.brivirix.hd3.data.ldap.JSONObjectWrapper;
import com.brivirix.hd3.domain.entity.LDAPContactEntity;
import com.brivirix.hd3.domain.model.contact.ContactField;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import so.rework.app.desktop.BuildConfig;

/**
 * LDAP Contact Entity
 */
public class LDAPContactProxy implements LDAPContactEntity {

    private static final String TAG = "LDAPContact";

    public static final String DN = "dn";
    public static final String MESSAGE_ID = "messageID";
    /**
     * This key must stay equal to the literal read in getDisplayNameFromCallerDisplayAttribute; if
     * one changes without the other, stored JSON yields no display names.
     */
    public static final String ATTRIBUTES = "attriubutes";

    /**
     * Stays -1 until setId assigns a record id; updateId is a separate value.
     */
    private long id = -1;
    private long accountKey;
    private long mailBoxKey;

    private ContactField.StructureName structureName;
    private ContactField.Organization organization;
    private List<ContactField.EmailAddress> emails;
    private List<ContactField.PhoneNumber> phoneNumbers;

    private long pictureSize;
    private byte[] pictureBytes = null;
    private String rawJsonData;
    private long updateId;
    private String defaultDisplayName;
    private List<String> displayNameAttributeList;

    /**
     * Uses the search start timestamp (ms).
     * Different from database record ID.
     */
    public void setUpdateId(long searchStartTimeMillis) {
        updateId = searchStartTimeMillis;
    }

    public void setAccountKey(long accountKey) {
        this.accountKey = accountKey;
    }

    public void setMailboxKey(long mailboxKey) {
        // Delegates, so both spellings write the same mailBoxKey field.
        setMailBoxKey(mailboxKey);
    }

    //CallerDisplay
    public List<String> getDisplayNameAttributeList() {
        return displayNameAttributeList;
    }

    public void setDisplayNameAttributeList(List<String> displayNameAttributeList) {
        this.displayNameAttributeList = displayNameAttributeList;
    }

    @Override
    public boolean hasNormalizePhoneNumber(String phoneNumber) {
        // phoneNumbers must be set before this runs. Matching is exact string equality, so the
        // argument must already be in the same form as the stored numbers.
        for (ContactField.PhoneNumber phone : phoneNumbers) {
            if (Strings.equalString(phone.getPhoneNumber(), phoneNumber)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getCallerDisplayName() {
        return getDisplayNameFromCallerDisplayAttribute(
                getDisplayNameAttributeList(), getRawJsonData(), getDefaultDisplayName());
    }

    @VisibleForTesting
    public static String getDisplayNameFromCallerDisplayAttribute(
            List<String> displayAttributeNames, String ldapRawData, String defaultDisplayName) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, "RawData :" + ldapRawData);
        }
        // Null or empty raw data, or no attribute names, returns the default without parsing any
        // JSON.
        if (TextUtils.isEmpty(ldapRawData)) {
            return defaultDisplayName;
        }

        if (displayAttributeNames == null || displayAttributeNames.size() == 0) {
            return defaultDisplayName;
        }

        // Starts as the default, so a JSONException thrown during parsing leaves the default in
        // place.
        String displayName = defaultDisplayName;
        try {
            JSONObject jsonObj = new JSONObject(ldapRawData);
            JSONObjectWrapper jsonObjectWrapper = new JSONObjectWrapper(jsonObj);

            // Reads the same key that setRawJsonData writes under ATTRIBUTES. When the array is
            // null, sb stays empty and the default is returned.
            JSONArray ldapConfigArray = jsonObjectWrapper.getJSONArray("attriubutes");

            StringBuilder sb = new StringBuilder();
            if (ldapConfigArray != null) {
                int count = ldapConfigArray.length();
                // The outer loop walks the requested names and the inner loop walks the array
                // entries, so values are grouped by attribute in the caller's order. For example,
                // names ["cn","title"] and one entry {cn:["Ann"], title:["Lead"]} give "Ann,
                // Lead".
                for (String name : displayAttributeNames) {
                    for (int i = 0; i < count; i++) {
                        // Lookup uses the lowercased name, so only keys stored in lowercase can
                        // match.
                        String lowCaseName = name.toLowerCase();

                        // Names that LDAPContactEntity classifies as photo attributes add nothing
                        // to the display name.
                        if (LDAPContactEntity.isPhotoAttribute(lowCaseName)) {
                            continue;
                        }

                        JSONObject phoneOpen = ldapConfigArray.getJSONObject(i);
                        JSONObjectWrapper phoneOpenJson = new JSONObjectWrapper(phoneOpen);
                        final JSONArray nameArray = phoneOpenJson.getJSONArray(lowCaseName);

                        if (nameArray != null) {
                            for (int j = 0; j < nameArray.length(); j++) {
                                String value = nameArray.getString(j);
                                // Empty values are skipped, and ", " is added only between
                                // non-empty values, so the result never has a leading or doubled
                                // separator.
                                if (!TextUtils.isEmpty(value)) {
                                    if (sb.length() > 0) {
                                        sb.append(", ");
                                    }
                                    sb.append(value);
                                }
                            }
                        }
                    }
                }
            }
            // Runs even when nothing matched, which gives "". The check below turns that into the
            // default.
            displayName = sb.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(displayName)) {
            return displayName;
        }

        return defaultDisplayName;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public long getAccountKey() {
        return accountKey;
    }

    @Override
    public long getMailBoxKey() {
        return mailBoxKey;
    }

    @Override
    public void setMailBoxKey(long mailBoxKey) {
        this.mailBoxKey = mailBoxKey;
    }

    @Override
    public long getPictureSize() {
        return pictureSize;
    }

    @Override
    public void setPictureSize(long pictureSize) {
        this.pictureSize = pictureSize;
    }

    @Override
    public byte[] getPictureBytes() {
        return pictureBytes;
    }

    @Override
    public void setPictureBytes(byte[] pictureBytes) {
        this.pictureBytes = pictureBytes;
    }

    @Override
    public String getRawJsonData() {
        return rawJsonData;
    }

    /**
     * Stores the search result (attributes, dn, message id) as JSON text.
     */
    @Override
    public void setRawJsonData(String dn, int messageId, JSONArray jsonArray) throws JSONException {
        // Builds {attriubutes, dn, messageID} and replaces any earlier rawJsonData. A
        // JSONException from put propagates to the caller, and rawJsonData is left unchanged.
        JSONObject ldapSearhResultJson = new JSONObject();
        ldapSearhResultJson.put(ATTRIBUTES, jsonArray);
        ldapSearhResultJson.put(DN, dn);
        ldapSearhResultJson.put(MESSAGE_ID, messageId);
        rawJsonData = ldapSearhResultJson.toString();
    }

    @Override
    public long getUpdateId() {
        return updateId;
    }

    @Override
    public String getDefaultDisplayName() {
        return defaultDisplayName;
    }

    @Override
    public void setDefaultDisplayName(String defaultDisplayName) {
        this.defaultDisplayName = defaultDisplayName;
    }

    @NonNull
    @Override
    public ContactField.StructureName getStructureName() {
        return structureName;
    }

    @Override
    public void setStructureName(@NonNull ContactField.StructureName structureName) {
        this.structureName = structureName;
    }

    @NonNull
    @Override
    public ContactField.Organization getOrganization() {
        return organization;
    }

    @Override
    public void setOrganization(@NonNull ContactField.Organization organization) {
        this.organization = organization;
    }

    @NonNull
    @Override
    public List<ContactField.EmailAddress> getEmails() {
        return emails;
    }

    @Override
    public void setEmails(@NonNull List<ContactField.EmailAddress> emailAddresses) {
        this.emails = emailAddresses;
    }

    @NonNull
    @Override
    public List<ContactField.PhoneNumber> getPhoneNumbers() {
        // Returns the stored list object, so hasNormalizePhoneNumber sees any changes made through
        // this reference.
        return phoneNumbers;
    }

    @Override
    public void setPhoneNumbers(@NonNull List<ContactField.PhoneNumber> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }
}
