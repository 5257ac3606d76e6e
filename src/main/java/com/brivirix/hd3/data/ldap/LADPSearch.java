/*
 * Looks up recipients' S/MIME certificates on the LDAP servers set up for an account and records
 * each one found in the recipient repository. getRecipientInfoByEmailSearch walks every server and
 * every address through searchEmailAndGetCertData. That method builds a ServerInstance from the
 * stored config, runs a SearchServer and reads the usercertificate attribute as PEM text.
 * createCertificateFromPEMData parses that text to get the validity dates before the recipient is
 * inserted or updated. createX509CRL separately parses raw CRL bytes and turns parse failures into
 * CertificateVerificationException.
 */
package com.brivirix.hd3.data.ldap;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.api.ldap.SearchServer;
import com.brivirix.hd3.api.ldap.ServerInstance;
import com.brivirix.hd3.data.model.EasRecipientProxy;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.debug.NPDebug;
import com.brivirix.hd3.domain.entity.EasRecipientEntity;
import com.brivirix.hd3.domain.entity.LDAPServerConfigEntity;
import com.brivirix.hd3.domain.exception.CertificateVerificationException;
import com.brivirix.hd3.domain.repository.EasRecipientRepository;
import com.brivirix.hd3.domain.repository.LDAPRepository;
import com.brivirix.hd3.domain.status.ldap.SearchSecureType;
import com.brivirix.hd3.domain.status.ldap.SearchType;

import java.io.ByteArrayInputStream;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class LADPSearch {
    private final DomainFactory factory;
    private final EasRecipientRepository recipientRepository;
    private final LDAPRepository ldapRepository;

    public LADPSearch(final DomainFactory factory) {
        this.factory = factory;
        this.recipientRepository = factory.getEasRecipientRepository();
        this.ldapRepository = factory.getLDAPRepository();
    }

    /**
     * Servers are tried in the order the repository returns them. An address whose certificate was
     * found on one server is skipped on every later server, while an address with no result is
     * searched again on the next one. Results come back in the order they were found.
     */
    public List<EasRecipientEntity> getRecipientInfoByEmailSearch(Context context, long accountId,
                                                                  final List<String> emailAddresses, final HashMap<String, EasRecipientEntity> savedRecipientMap) {
        ArrayList<EasRecipientEntity> recipients = Lists.newArrayList();

        List<LDAPServerConfigEntity> list = getLDAPSettings(context, accountId);

        List<String> attrs = new ArrayList<>();
        Set<String> duplicateChecker = Sets.newHashSet();
        for (LDAPServerConfigEntity info : list) {
            for (String emailAddress: emailAddresses) {
                if (duplicateChecker.contains(emailAddress)) {
                    continue;
                }

                LogTimber.d("LDAP search :" + emailAddress);
                String certData = searchEmailAndGetCertData(context, info, emailAddress);
                // Empty or null search results, and text that does not parse as an X.509
                // certificate, are skipped without a record.
                if (!TextUtils.isEmpty(certData)) {

                    X509Certificate cert = createCertificateFromPEMData(certData);
                    if (cert != null) {
                        if (!duplicateChecker.contains(emailAddress)) {
                            duplicateChecker.add(emailAddress);
                        }

                        Date validFrom = cert.getNotBefore();
                        Date validTo =  cert.getNotAfter();

                        // save certificate to database table.
                        final EasRecipientEntity recipient = new EasRecipientProxy();
                        recipient.setEmailAddress(emailAddress);
                        recipient.setCertificate(certData);
                        recipient.setAccountKey(accountId);
                        // Validity is stored only when both bounds are present, as epoch
                        // milliseconds from Date.getTime.
                        if (validFrom != null && validTo != null) {
                            recipient.setValidFrom(validFrom.getTime());
                            recipient.setValidTo(validTo.getTime());
                        }
                        recipient.setLastUpdate(System.currentTimeMillis());
                        recipient.setFlags(2);
                        final int keyUsages = EasRecipientEntity.getKeyUsageFlagFromPemData(certData);
                        recipient.setKeyUsages(keyUsages);
                        // A row is inserted only when none exists for this account and address. An
                        // existing row is updated only if the caller's savedRecipientMap holds it,
                        // because its id comes from there. In both cases the recipient is still
                        // returned.
                        if (recipientRepository.countByAccountAndEmail(accountId, emailAddress) == 0) {
                            recipientRepository.insertRecipient(recipient);
                        } else  {
                            if (savedRecipientMap.containsKey(emailAddress)) {
                                EasRecipientEntity savedRecipient = savedRecipientMap.get(emailAddress);
                                recipientRepository.updateRecipient(recipient, savedRecipient.getId());
                            }
                        }

                        recipients.add(recipient);
                    }
                }
            }
        }

        return recipients;
    }

    /**
     * Settings come from the repository for accountId; the overload without an account calls the
     * repository query that takes no account id.
     */
    public List<LDAPServerConfigEntity> getLDAPSettings(Context context, long accountId) {
        return ldapRepository.getLDAPSettings(accountId);
    }

    public List<LDAPServerConfigEntity> getLDAPSettings(final Context context) {
        return ldapRepository.getLDAPSettings();
    }

    private boolean isAlreadyAdded(List<LDAPServerConfigEntity> list, LDAPServerConfigEntity insertConfig) {
        for (LDAPServerConfigEntity config : list) {
            if (config.isConfigEqual(insertConfig)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the usercertificate value of the search result as PEM text. It returns null, without
     * running any search, when the ServerInstance definition is rejected. The instance id is built
     * from the config's server id and the current time in milliseconds.
     */
    public String searchEmailAndGetCertData(Context context, LDAPServerConfigEntity info, String searchEmailAddress) {
        ServerInstance instance = new ServerInstance(info.getServerId() + System.currentTimeMillis(), info.getServerAddress(), info.getServerPort(),
                getSecureType(info.getSecurityType()), info.getBindDN(), info.getBindPassword(), info.getBaseDN());

        LogTimber.v("LDAP search emailAddress: %s", searchEmailAddress);

        final String ATTR_USER_CERTIFICATE = "usercertificate";
        List<Integer> unacceptableReasons = new LinkedList<>();
        // Only the boolean result decides whether a search runs.
        boolean isValid = instance.isDefinitionValid(unacceptableReasons);

        if (isValid) {
            SearchServer searchServer = new SearchServer(instance, searchEmailAddress, SearchType.LDAP_SEARCH_EMAIL_ADDRESS, true);
            // run is called directly, so the search executes on the calling thread and finishes
            // before getPemData reads its result.
            searchServer.run();
            return searchServer.getPemData(ATTR_USER_CERTIFICATE, LADPSearch::getPEMDataBase64EncodedValues);
        } else {
           return null;
        }
    }

    private static String getPEMDataBase64EncodedValues(byte[] derData) {
        throw NPDebug.notImplmented();
    }

    /**
     * Maps the stored integer setting: 1 is SSL, 2 is SSL trusting all certificates, 3 is TLS and
     * 4 is STARTTLS trusting all; 0, negatives and any other value mean no security.
     */
    private static SearchSecureType getSecureType(int securityType) {
        switch (securityType) {
            case 1:
                return SearchSecureType.LDAP_SECURE_SSL;
            case 2:
                return SearchSecureType.LDAP_SECURE_SSL_TRUST_ALL;
            case 3:
                return SearchSecureType.LDAP_SECURE_TLS;
            case 4:
                return SearchSecureType.LDAP_SECURE_START_TLS_TRUST_ALL;
            default:
                return SearchSecureType.LDAP_SECURE_NONE;

        }
    }

    /**
     * The X.509 CertificateFactory accepts PEM text with BEGIN/END markers as well as DER, and the
     * string becomes bytes in the platform default charset. A parse failure is printed and returns
     * null, which callers treat as no certificate.
     */
    public static X509Certificate createCertificateFromPEMData(String certData) {
        CertificateFactory certFactory;
        try {
            certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate x509Certificate;
            ByteArrayInputStream oInputStream = new ByteArrayInputStream(certData.getBytes());
            x509Certificate = (X509Certificate) certFactory.generateCertificate(oInputStream);
            return x509Certificate;
        } catch (CertificateException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses CRL bytes in DER or PEM form; a CertificateException or CRLException is logged under
     * the tag "CRL" and rethrown wrapped in CertificateVerificationException.
     */
    public static X509CRL createX509CRL(final Context context, final byte[] crlData) throws CertificateVerificationException {
        X509CRL crlObj = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            crlObj = (X509CRL) cf.generateCRL(new ByteArrayInputStream(crlData));
        } catch (CertificateException | CRLException e) {
            Log.e("CRL", "Download CRL (Failed): " + e.getMessage());
            throw new CertificateVerificationException("CRL Error ", e);
        }
        return crlObj;
    }

}
