/*
 * Fills in a contact's display name, alternative display name and two sort keys, and picks which
 * stored name to show based on the list-order preference. When the contact has no preset display
 * name, its structured and phonetic name parts go through a NameSplitter, which is created on
 * first use and kept. That splitter produces both name orders, the prefix-free strings for
 * sorting, and a phonetic string that takes priority for sort keys. When no name parts pass the
 * ContactEntity checks, the company, then the first email address, then the first phone number is
 * used for all four values. The same steps exist twice: once for ContactEntity through getters and
 * setters, and once for Contact through public fields.
 */
package com.brivirix.hd3.data.contacts;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivirix.hd3.domain.debug.NPDebug;
import com.brivirix.hd3.domain.entity.ContactEntity;
import com.brivirix.hd3.domain.manager.ContactNameSplitter;
import com.brivirix.hd3.domain.model.contact.ContactField;
import com.brivirix.hd3.domain.model.contact.ContactListSort;
import com.brivirix.hd3.domain.model.virtual.Contact;
import com.brivirix.hd3.domain.repository.PreferenceRepository;
import com.brivirix.hd3.domain.utils.EmailAddress;

import java.util.List;
import java.util.Locale;

public class ContactNameSplitterImpl implements ContactNameSplitter {
    private final PreferenceRepository preferenceRepository;
    /**
     * Null until the first setDisplayNameAndSortKey call that needs parsing. createNameSplitter
     * then stores it here, and every later call on this instance reuses it.
     */
    private NameSplitter nameSplitter;
    /**
     * Scratch Name object shared by calls on this instance. Each parsing call clears it before
     * filling it, so no parts from a previous contact carry over.
     */
    private final NameSplitter.Name name = new NameSplitter.Name();

    public ContactNameSplitterImpl(PreferenceRepository mailPrefs) {
        preferenceRepository = mailPrefs;
    }

    /**
     * The locale is read only when the splitter is first built. Because the splitter is cached, a
     * later change of the default locale does not reach it.
     */
    private NameSplitter createNameSplitter() {
        return createNameSplitter(Locale.getDefault());
    }

    /**
     * Assigns the new splitter to the field as well as returning it. Callers rely on the field
     * being set, not on the return value.
     */
    private NameSplitter createNameSplitter(Locale locale) {
        nameSplitter = new NameSplitter("", "", "", "",
                locale);
        return nameSplitter;
    }

    @Override
    public void setDisplayNameAndSortKey(ContactEntity contacts) {
        String bestDisplayName = null;
        String bestPhoneticName = null;
        int bestPhoneticNameStyle = 0;
        int bestDisplayNameSource = 0;
        NameSplitter.Name bestName = null;

        // A non-empty preset display name wins outright: it is copied into the alternative name
        // and both sort keys, and nothing is parsed. For example, "Ann Lee" yields "Ann Lee" for
        // all four values.
        if (!TextUtils.isEmpty(contacts.getDisplayName())) {
            contacts.setDisplayName(contacts.getDisplayName());
            contacts.setDisplayNameAlt(contacts.getDisplayName());
            contacts.setSortKey(contacts.getDisplayName());
            contacts.setSortAltKey(contacts.getDisplayName());
            return;
        }

        // Lazy creation must happen before any nameSplitter call below, because nothing else
        // initialises the field.
        if (nameSplitter == null) {
            createNameSplitter();
        }

        ContactField.StructureName structureName = contacts.getName();
        ContactField.Organization organization = contacts.getOrganization();
        // Every null part becomes "", so the ContactEntity checks and fromValues always receive
        // strings and never null.
        String title = structureName.getTitle() == null ? "" : structureName.getTitle();
        String givenName = structureName.getFirstName() == null ? "" : structureName.getFirstName();
        String middleName = structureName.getMiddleName() == null ? "" : structureName.getMiddleName();
        String familyName = structureName.getLastName() == null ? "" : structureName.getLastName();
        String suffix = structureName.getSuffix() == null ? "" : structureName.getSuffix();
        String phoneticGivenName = structureName.getYomiFirstName() == null ? "" : structureName.getYomiFirstName();
        String phoneticMiddleName = structureName.getYomiMiddleName() == null ? "" : structureName.getYomiMiddleName();
        String phoneticFamilyName = structureName.getYomiLastName() == null ? "" : structureName.getYomiLastName();
        // Parsing runs when either the structured parts or the phonetic parts pass their check.
        // Otherwise the organization, email and phone fallback in the else branch sets the values.
        if (ContactEntity.isStructuredName(title, givenName, middleName, familyName, suffix) || ContactEntity.isYomiName(phoneticGivenName, phoneticMiddleName, phoneticFamilyName)) {
            int displayNameSource;
            if (ContactEntity.isStructuredName(title, givenName, middleName, familyName, suffix)) {
                displayNameSource = 40;
            } else {
                displayNameSource = 37;
            }

            final NameSplitter.Name parsedName;
            if (bestName != null) {
                parsedName = new NameSplitter.Name();
            } else {
                // Reuses the shared name field, cleared first so it holds only this contact's
                // parts.
                parsedName = name;
                parsedName.clear();
            }
            parsedName.fromValues(givenName, middleName, familyName, suffix, title,
                    phoneticGivenName, phoneticMiddleName, phoneticFamilyName);

            // Both styles are reset to 0 so that guessNameStyle infers them from the parts just
            // loaded, rather than from earlier values. The inferred full style is then passed
            // through getAdjustedFullNameStyle.
            parsedName.fullNameStyle = 0;
            parsedName.phoneticNameStyle = 0;
            nameSplitter.guessNameStyle(parsedName);
            parsedName.fullNameStyle = nameSplitter.getAdjustedFullNameStyle(
                    parsedName.fullNameStyle);
            nameSplitter.join(parsedName, true, true);

            // If parsing left the Name empty, a fresh empty Name is used instead. The joins below
            // then work on no parts.
            if (!parsedName.isEmpty()) {
                bestDisplayNameSource = displayNameSource;
                bestName = parsedName;
            } else {
                bestName = new NameSplitter.Name();
            }

            String primaryName;
            String alternativeName;
            String primaryNameFromSplitName;
            String alternativeNameFromSplitName;
            String sortKeyPrimary = null;
            String sortKeyAlternative = null;
            int displayNameStyle = 0;

            // A full style of 0 or 2 is adjusted again and written back into bestName, so the
            // joins on the next lines use the adjusted style.
            displayNameStyle = bestName.fullNameStyle;
            if (displayNameStyle == 2 ||
                    displayNameStyle == 0) {
                displayNameStyle = nameSplitter.getAdjustedFullNameStyle(displayNameStyle);
                bestName.fullNameStyle = displayNameStyle;
            }

            // The second join argument is true for both calls and brings the prefix into the
            // display strings. The first argument is true for the primary order and false for the
            // alternative order.
            primaryName = nameSplitter.join(bestName, true, true);
            alternativeName = nameSplitter.join(bestName, false, true);
            // With no prefix, the joins with and without prefix give the same text. The display
            // strings are therefore reused for sorting, and two join calls are skipped.
            if (TextUtils.isEmpty(bestName.prefix)) {
                primaryNameFromSplitName = primaryName;
                alternativeNameFromSplitName = alternativeName;
            } else {
                // for sort key, we need getting name information without prefix
                primaryNameFromSplitName = nameSplitter.join(bestName, true, false);
                alternativeNameFromSplitName = nameSplitter.join(bestName, false, false);
            }

            // The joined phonetic string decides which branch below sets the sort keys. A non-null
            // value takes priority over the written name.
            bestPhoneticName = nameSplitter.joinPhoneticName(bestName);
            bestPhoneticNameStyle = bestName.phoneticNameStyle;

            String sourceNameForInferringPhoneNameStyle;

            // With a phonetic name, both sort keys are the phonetic string, and it also fills
            // either display name that the joins returned as null. Its style is guessed from that
            // string only when the name did not already carry one.
            if (bestPhoneticName != null) {
                if (primaryName == null) {
                    primaryName = bestPhoneticName;
                }
                if (alternativeName == null) {
                    alternativeName = bestPhoneticName;
                }
                sortKeyAlternative = bestPhoneticName;
                sortKeyPrimary = bestPhoneticName;
                sourceNameForInferringPhoneNameStyle = bestPhoneticName;


                if (bestPhoneticNameStyle == 0) {
                    bestPhoneticNameStyle = nameSplitter.guessPhoneticNameStyle(
                            sourceNameForInferringPhoneNameStyle);
                }
            } else {
                // Without a phonetic name, the display style is recomputed only while it is still
                // 0. It is guessed first, then, if the result is 0 or 2, adjusted against the
                // phonetic style (0 here), then adjusted once more.
                bestPhoneticNameStyle = 0;
                sourceNameForInferringPhoneNameStyle = bestDisplayName;


                if (displayNameStyle == 0) {
                    displayNameStyle =
                            nameSplitter.guessFullNameStyle(sourceNameForInferringPhoneNameStyle);
                    if (displayNameStyle == 0 ||
                            displayNameStyle == 2) {
                        displayNameStyle =
                                nameSplitter.getAdjustedNameStyleBasedOnPhoneticNameStyle(
                                        displayNameStyle, bestPhoneticNameStyle);
                    }
                    displayNameStyle = nameSplitter.getAdjustedFullNameStyle(displayNameStyle);
                }

                if (displayNameStyle == 3 ||
                        displayNameStyle == 2) {
                    // Both sort keys use the primary name order for these styles.
                    sortKeyAlternative = primaryNameFromSplitName;
                    sortKeyPrimary = primaryNameFromSplitName;
                }
            }

            // Any case that has not set the sort keys by now uses the prefix-free strings in their
            // own orders. For example, with no phonetic name and a style other than 2 or 3, the
            // primary key follows the primary order and the alternative key follows the
            // alternative order.
            if (sortKeyPrimary == null) {
                sortKeyPrimary = primaryNameFromSplitName;
                sortKeyAlternative = alternativeNameFromSplitName;
            }

            // All four values are written together, so a contact never keeps a stale sort key next
            // to a new display name.
            contacts.setDisplayName(primaryName);
            contacts.setDisplayNameAlt(alternativeName);
            contacts.setSortKey(sortKeyPrimary);
            contacts.setSortAltKey(sortKeyAlternative);

        } else {
            // The first non-empty source wins: the company name (or its phonetic form or job
            // title), then the first email address, then the first phone number. If all three are
            // empty, the value can end up null, because the email and phone helpers return null
            // when nothing is found.
            String companyName = getCompanyName(contacts);
            if (TextUtils.isEmpty(companyName)) {
                companyName = getEmailAddress(contacts);
            }
            if (TextUtils.isEmpty(companyName)) {
                companyName = getPhoneNumber(contacts);
            }
            contacts.setDisplayName(companyName);
            contacts.setDisplayNameAlt(companyName);
            contacts.setSortKey(companyName);
            contacts.setSortAltKey(companyName);
        }
    }

    /**
     * Walks the emails in list order and parses the first entry with non-empty full text through
     * EmailAddress, returning only its address part. Later entries are never examined. The result
     * is null for an empty list or when all entries are blank.
     */
    @Nullable
    private String getEmailAddress(@NonNull ContactEntity contacts) {
        List<ContactField.EmailAddress> emails = contacts.getEmails();
        for (ContactField.EmailAddress email : emails) {
            String emailText = email.getFullEmailAddress();
            if (!TextUtils.isEmpty(emailText)) {
                return EmailAddress.getEmailAddress(emailText).getAddress();
            }
        }
        return null;
    }

    /**
     * Falls back from company to phonetic company to job title, stopping at the first non-empty
     * one. Each null becomes "", so the result is "" rather than null when all three are missing.
     */
    @NonNull
    private String getCompanyName(@NonNull ContactEntity contacts) {
        ContactField.Organization organization = contacts.getOrganization();
        String company = organization.getCompany() == null ? "" : organization.getCompany();
        if (TextUtils.isEmpty(company)) {
            String yomiCompany = organization.getYomiCompany() == null ? "" : organization.getYomiCompany();
            if (TextUtils.isEmpty(yomiCompany)) {
                company = organization.getJobTitle() == null ? "" : organization.getJobTitle();
            } else {
                company = yomiCompany;
            }
        }
        return company;
    }

    /**
     * Returns the first non-empty phone number in list order. The result is null for an empty list
     * or when every number is blank.
     */
    @Nullable
    private String getPhoneNumber(@NonNull ContactEntity contacts) {
        List<ContactField.PhoneNumber> phoneNumbers = contacts.getPhones();
        for (ContactField.PhoneNumber phoneNumber : phoneNumbers) {
            String phone = phoneNumber.getPhoneNumber();
            if (!TextUtils.isEmpty(phone)) {
                return phone;
            }
        }
        return null;
    }

    /**
     * FirstLast returns the primary display name and LastFirst returns the alternative one, both
     * as computed by setDisplayNameAndSortKey. Any other preference value throws whatever
     * NPDebug.shouldNotBeHere returns.
     */
    @Nullable
    @Override
    public String getDisplayName(@NonNull ContactEntity contact) {
        ContactListSort sortOrder = preferenceRepository.getContactListOrder();

        if (sortOrder == ContactListSort.FirstLast) {
            return contact.getDisplayName();
        } else if (sortOrder == ContactListSort.LastFirst) {
            return contact.getDisplayNameAlt();
        } else {
            throw NPDebug.shouldNotBeHere();
        }
    }

    /**
     * Follows the same steps as the ContactEntity overload but reads and writes Contact's public
     * fields. A change to the naming rules must be made in both methods to keep them in step.
     */
    public void setDisplayNameAndSortKey(Contact contacts) {
        String bestDisplayName = null;
        String bestPhoneticName = null;
        int bestPhoneticNameStyle = 0;
        int bestDisplayNameSource = 0;
        NameSplitter.Name bestName = null;

        // As in the other overload, a non-empty preset displayName short-circuits parsing and is
        // copied into the other three fields.
        if (!TextUtils.isEmpty(contacts.displayName)) {
            contacts.displayName = contacts.displayName;
            contacts.displayNameAlt = contacts.displayName;
            contacts.sortKey = contacts.displayName;
            contacts.sortAltKey = contacts.displayName;
            return;
        }

        if (nameSplitter == null) {
            createNameSplitter();
        }

        ContactField.StructureName structureName = contacts.name;
        ContactField.Organization organization = contacts.organization;
        String title = structureName.getTitle() == null ? "" : structureName.getTitle();
        String givenName = structureName.getFirstName() == null ? "" : structureName.getFirstName();
        String middleName = structureName.getMiddleName() == null ? "" : structureName.getMiddleName();
        String familyName = structureName.getLastName() == null ? "" : structureName.getLastName();
        String suffix = structureName.getSuffix() == null ? "" : structureName.getSuffix();
        String phoneticGivenName = structureName.getYomiFirstName() == null ? "" : structureName.getYomiFirstName();
        String phoneticMiddleName = structureName.getYomiMiddleName() == null ? "" : structureName.getYomiMiddleName();
        String phoneticFamilyName = structureName.getYomiLastName() == null ? "" : structureName.getYomiLastName();
        // The same structured-or-phonetic check chooses between parsing and the organization,
        // email and phone fallback.
        if (ContactEntity.isStructuredName(title, givenName, middleName, familyName, suffix) || ContactEntity.isYomiName(phoneticGivenName, phoneticMiddleName, phoneticFamilyName)) {
            int displayNameSource;
            if (ContactEntity.isStructuredName(title, givenName, middleName, familyName, suffix)) {
                displayNameSource = 40;
            } else {
                displayNameSource = 37;
            }

            final NameSplitter.Name parsedName;
            if (bestName != null) {
                parsedName = new NameSplitter.Name();
            } else {
                parsedName = name;
                parsedName.clear();
            }
            parsedName.fromValues(givenName, middleName, familyName, suffix, title,
                    phoneticGivenName, phoneticMiddleName, phoneticFamilyName);

            parsedName.fullNameStyle = 0;
            parsedName.phoneticNameStyle = 0;
            nameSplitter.guessNameStyle(parsedName);
            parsedName.fullNameStyle = nameSplitter.getAdjustedFullNameStyle(
                    parsedName.fullNameStyle);
            nameSplitter.join(parsedName, true, true);

            // An empty parse result is replaced by a fresh empty Name, so the joins still run
            // without parts.
            if (!parsedName.isEmpty()) {
                bestDisplayNameSource = displayNameSource;
                bestName = parsedName;
            } else {
                bestName = new NameSplitter.Name();
            }

            String primaryName;
            String alternativeName;
            String primaryNameFromSplitName;
            String alternativeNameFromSplitName;
            String sortKeyPrimary = null;
            String sortKeyAlternative = null;
            int displayNameStyle = 0;

            displayNameStyle = bestName.fullNameStyle;
            if (displayNameStyle == 2 ||
                    displayNameStyle == 0) {
                displayNameStyle = nameSplitter.getAdjustedFullNameStyle(displayNameStyle);
                bestName.fullNameStyle = displayNameStyle;
            }

            primaryName = nameSplitter.join(bestName, true, true);
            alternativeName = nameSplitter.join(bestName, false, true);
            if (TextUtils.isEmpty(bestName.prefix)) {
                primaryNameFromSplitName = primaryName;
                alternativeNameFromSplitName = alternativeName;
            } else {
                // for sort key, we need getting name information without prefix
                primaryNameFromSplitName = nameSplitter.join(bestName, true, false);
                alternativeNameFromSplitName = nameSplitter.join(bestName, false, false);
            }

            bestPhoneticName = nameSplitter.joinPhoneticName(bestName);
            bestPhoneticNameStyle = bestName.phoneticNameStyle;

            String sourceNameForInferringPhoneNameStyle;

            // A non-null phonetic string becomes both sort keys and fills any null display name,
            // matching the ContactEntity path.
            if (bestPhoneticName != null) {
                if (primaryName == null) {
                    primaryName = bestPhoneticName;
                }
                if (alternativeName == null) {
                    alternativeName = bestPhoneticName;
                }
                sortKeyAlternative = bestPhoneticName;
                sortKeyPrimary = bestPhoneticName;
                sourceNameForInferringPhoneNameStyle = bestPhoneticName;


                if (bestPhoneticNameStyle == 0) {
                    bestPhoneticNameStyle = nameSplitter.guessPhoneticNameStyle(
                            sourceNameForInferringPhoneNameStyle);
                }
            } else {
                bestPhoneticNameStyle = 0;
                sourceNameForInferringPhoneNameStyle = bestDisplayName;


                if (displayNameStyle == 0) {
                    displayNameStyle =
                            nameSplitter.guessFullNameStyle(sourceNameForInferringPhoneNameStyle);
                    if (displayNameStyle == 0 ||
                            displayNameStyle == 2) {
                        displayNameStyle =
                                nameSplitter.getAdjustedNameStyleBasedOnPhoneticNameStyle(
                                        displayNameStyle, bestPhoneticNameStyle);
                    }
                    displayNameStyle = nameSplitter.getAdjustedFullNameStyle(displayNameStyle);
                }

                if (displayNameStyle == 3 ||
                        displayNameStyle == 2) {
                    // Both sort keys use the primary name order for these styles.
                    sortKeyAlternative = primaryNameFromSplitName;
                    sortKeyPrimary = primaryNameFromSplitName;
                }
            }

            // Sort keys still unset fall back to the prefix-free primary and alternative orders.
            if (sortKeyPrimary == null) {
                sortKeyPrimary = primaryNameFromSplitName;
                sortKeyAlternative = alternativeNameFromSplitName;
            }

            contacts.displayName = primaryName;
            contacts.displayNameAlt = alternativeName;
            contacts.sortKey = sortKeyPrimary;
            contacts.sortAltKey = sortKeyAlternative;

        } else {
            // Uses the Contact overloads of the helpers, so the fallback order is company, then
            // email, then phone, and the result may be null.
            String companyName = getCompanyName(contacts);
            if (TextUtils.isEmpty(companyName)) {
                companyName = getEmailAddress(contacts);
            }
            if (TextUtils.isEmpty(companyName)) {
                companyName = getPhoneNumber(contacts);
            }
            contacts.displayName = companyName;
            contacts.displayNameAlt = companyName;
            contacts.sortKey = companyName;
            contacts.sortAltKey = companyName;
        }
    }

    /**
     * Mirrors the ContactEntity version: company, then phonetic company, then job title, never
     * null.
     */
    @NonNull
    private String getCompanyName(@NonNull Contact contacts) {
        ContactField.Organization organization = contacts.organization;
        String company = organization.getCompany() == null ? "" : organization.getCompany();
        if (TextUtils.isEmpty(company)) {
            String yomiCompany = organization.getYomiCompany() == null ? "" : organization.getYomiCompany();
            if (TextUtils.isEmpty(yomiCompany)) {
                company = organization.getJobTitle() == null ? "" : organization.getJobTitle();
            } else {
                company = yomiCompany;
            }
        }
        return company;
    }

    /**
     * Reads phoneList and returns the first non-empty number, or null when there is none.
     */
    @Nullable
    private String getPhoneNumber(@NonNull Contact contacts) {
        List<ContactField.PhoneNumber> phoneNumbers = contacts.phoneList;
        for (ContactField.PhoneNumber phoneNumber : phoneNumbers) {
            String phone = phoneNumber.getPhoneNumber();
            if (!TextUtils.isEmpty(phone)) {
                return phone;
            }
        }
        return null;
    }

    /**
     * Reads emailList and returns the address part of the first entry with non-empty text, or null
     * when there is none.
     */
    @Nullable
    private String getEmailAddress(@NonNull Contact contacts) {
        List<ContactField.EmailAddress> emails = contacts.emailList;
        for (ContactField.EmailAddress email : emails) {
            String emailText = email.getFullEmailAddress();
            if (!TextUtils.isEmpty(emailText)) {
                return EmailAddress.getEmailAddress(emailText).getAddress();
            }
        }
        return null;
    }
}
