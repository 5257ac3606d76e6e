/*
 * Contact record built from an LDAP directory entry. It holds the owning account and mailbox keys,
 * an update id, the raw entry as JSON, a picture with its size, and a structured name,
 * organization, emails and phone numbers. setRawJsonData builds the stored JSON from a DN, a
 * message id and an attribute array and may fail with JSONException. The static isPhotoAttribute
 * tells which attribute names carry picture bytes.
 */
package com.brivirix.hd3.domain.entity;

import androidx.annotation.NonNull;
import com.brivirix.hd3.domain.model.contact.ContactField;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;

public interface LDAPContactEntity {
    void setUpdateId(long searchStartTimeMillis);
    void setAccountKey(long accountKey);
    void setMailboxKey(long mailboxKey);
    List<String> getDisplayNameAttributeList();
    void setDisplayNameAttributeList(List<String> displayNameAttributeList);
    boolean hasNormalizePhoneNumber(String phoneNumber);
    String getCallerDisplayName();
    long getId();
    void setId(long id);
    long getAccountKey();
    long getMailBoxKey();
    void setMailBoxKey(long mailBoxKey);
    long getPictureSize();
    void setPictureSize(long pictureSize);
    byte[] getPictureBytes();
    void setPictureBytes(byte[] pictureBytes);
    String getRawJsonData();
    /**
     * Declared to throw JSONException, so callers filling a contact from a search result must
     * catch it or pass it on.
     */
    void setRawJsonData(String dn, int messageId, JSONArray jsonArray) throws JSONException;
    long getUpdateId();
    String getDefaultDisplayName();
    void setDefaultDisplayName(String defaultDisplayName);
    @NonNull ContactField.StructureName getStructureName();
    void setStructureName(@NonNull ContactField.StructureName structureName);
    @NonNull ContactField.Organization getOrganization();
    void setOrganization(@NonNull ContactField.Organization organization);
    @NonNull List<ContactField.EmailAddress> getEmails();
    void setEmails(@NonNull List<ContactField.EmailAddress> emailAddresses);
    @NonNull List<ContactField.PhoneNumber> getPhoneNumbers();
    void setPhoneNumbers(@NonNull List<ContactField.PhoneNumber> phoneNumbers);

    /** Whether the lower-case LDAP attribute name holds a picture. */
    static boolean isPhotoAttribute(String attributeName) {
        // These are exact equals calls on literals, so a null name gives false without throwing,
        // and a mixed-case name such as "jpegPhoto" also gives false; callers must lower-case the
        // name first.
        return "jpegphoto".equals(attributeName) || "thumbnailphoto".equals(attributeName)
                || "photo".equals(attributeName) || "thumbnaillogo".equals(attributeName);
    }
}
