/*
 * Looks up mail server settings for an email domain in a provider list read through an
 * XmlPullParser. search walks the parser events once. A provider element whose domain pattern
 * passes matchProvider opens a ServerInfo, and the incoming, outgoing and fallback elements inside
 * it fill in URI and username templates. The closing provider tag then returns that ServerInfo, so
 * the parser is consumed only as far as the first match. inferServerName separately builds a host
 * name from a domain and a host prefix.
 */
package com.brivirix.hd3.data.autodetect.handler;

import android.content.Context;

import com.google.common.annotations.VisibleForTesting;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.data.utils.Utility;
import com.brivirix.hd3.domain.model.ServerInfo;

import org.xmlpull.v1.XmlPullParser;

public class FindProviderFromDomain {
    private static final String WILD_STRING = "*";
    private static final char WILD_CHARACTER = '?';
    private static final String DOMAIN_SEPARATOR = "\\.";

    /**
     * Returns the first matching provider, or null when none matches or parsing throws. mProvider
     * stays null until a provider matches, which keeps the child elements of non-matching
     * providers from being read. The method returns as soon as a matched provider closes, so later
     * entries are never considered.
     */
    public ServerInfo search(String domain, XmlPullParser xml) {
        try {
            int xmlEventType;
            ServerInfo mProvider = null;

            while ((xmlEventType = xml.next()) != XmlPullParser.END_DOCUMENT) {
                if (xmlEventType == XmlPullParser.START_TAG
                        && "provider".equals(xml.getName())) {
                    String providerDomainMatch = getXmlAttribute(xml, "domain");
                    try {
                        // An IllegalArgumentException here skips only this provider entry and logs
                        // its line; any other exception ends the whole search in the outer catch
                        // with null.
                        if (matchProvider(domain, providerDomainMatch)) {
                            mProvider = new ServerInfo();
                            mProvider.id = getXmlAttribute(xml, "id");
                            mProvider.label = getXmlAttribute(xml, "label");
                            // The stored domain is the lowercased caller input, not the pattern
                            // from the XML.
                            mProvider.domain = domain.toLowerCase();
                            mProvider.note = getXmlAttribute(xml, "note");
                            mProvider.oauth = getXmlAttribute(xml, "oauth");
                        }
                    } catch (IllegalArgumentException e) {
                        LogTimber.v("providers line: " + xml.getLineNumber()
                                + "; Domain contains multiple globals");
                    }
                } else if (xmlEventType == XmlPullParser.START_TAG
                        && "incoming".equals(xml.getName()) && mProvider != null) {
                        mProvider.incomingUriTemplate = getXmlAttribute(xml, "uri");
                        mProvider.incomingUsernameTemplate = getXmlAttribute(xml, "username");
                } else if (xmlEventType == XmlPullParser.START_TAG
                        && "outgoing".equals(xml.getName()) && mProvider != null) {
                        mProvider.outgoingUriTemplate = getXmlAttribute(xml, "uri");
                        mProvider.outgoingUsernameTemplate = getXmlAttribute(xml, "username");
                } else if (xmlEventType == XmlPullParser.START_TAG
                        && "incoming-fallback".equals(xml.getName()) && mProvider != null) {
                    mProvider.altIncomingUriTemplate = getXmlAttribute(xml, "uri");
                    mProvider.altIncomingUsernameTemplate = getXmlAttribute(xml, "username");
                } else if (xmlEventType == XmlPullParser.START_TAG
                        && "outgoing-fallback".equals(xml.getName()) && mProvider != null) {
                    mProvider.altOutgoingUriTemplate = getXmlAttribute(xml, "uri");
                    mProvider.altOutgoingUsernameTemplate = getXmlAttribute(xml, "username");
                } else if (xmlEventType == XmlPullParser.END_TAG
                        && "provider".equals(xml.getName())) {
                    if (mProvider != null) {
                        return mProvider;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            LogTimber.v(e, "Error while trying to load provider settings.");
            return null;
        }
    }

    /**
     * Compares a domain to a pattern label by label, ignoring case. Both must split on dots into
     * the same number of labels. A label of * matches any one whole label, and ? matches any one
     * character. Example: mail.example.com against *.example.com gives true, and ab.com against
     * a?.com gives true. a.mail.example.com against *.example.com gives false, because 4 labels
     * differ from 3.
     */
    @VisibleForTesting
    public static boolean matchProvider(String domain, String xmlValue) {
        final String[] sourceParts = domain.split(DOMAIN_SEPARATOR);
        final String[] globParts = xmlValue.split(DOMAIN_SEPARATOR);
        if (sourceParts.length != globParts.length) return false;

        for (int i = 0; i < sourceParts.length; i++) {
            String sourcePart = sourceParts[i].toLowerCase();
            String globPart = globParts[i].toLowerCase();
            if (globPart.equals(WILD_STRING)) continue;
            if (!matchWithWildcards(sourcePart, globPart)) return false;
        }
        return true;
    }

    private static boolean matchWithWildcards(String sourcePart, String globPart) {
        final int len = globPart.length();
        // A ? stands for exactly one character, so lengths must match: abc against a? is false.
        if (sourcePart.length() != len) return false;
        for (int i = 0; i < len; i++) {
            final char s = sourcePart.charAt(i);
            final char g = globPart.charAt(i);
            if (s != g && g != WILD_CHARACTER) {
                return false;
            }
        }
        return true;
    }

    private static String getXmlAttribute(XmlPullParser xml, String name) {
        return xml.getAttributeValue(null, name);
    }

    /**
     * Builds a server host name from domain and one of two host prefixes; a non-null incomingHost
     * selects the incoming rules, otherwise outgoingHost is used. A domain with no dot, or an
     * outgoing case whose first label is neither mail nor one of pop3, pop or imap as checked by
     * Utility.arrayContains, falls to the default of prefix, dot and domain. The prefix check
     * ignores case, but the returned domain keeps its case.
     */
    public static String inferServerName(Context context, String domain,
                                              String incomingHost, String outgoingHost) {

        int firstDot = domain.indexOf('.');
        if (firstDot != -1) {
            String prefix = domain.substring(0, firstDot).toLowerCase();
            String[] incomingNames = {"pop3", "pop", "imap"};
            boolean isIncomingProto = Utility.arrayContains(incomingNames, prefix);
            boolean isMail = "mail".equals(prefix);

            if (incomingHost != null) {
                // Talking about an incoming host name
                if (isIncomingProto || isMail) {
                    // Keep as it is. No need to infer.
                    return domain;
                } else {
                    // Example: incomingHost imap with example.com gives imap.example.com, while
                    // imap.example.com was already returned unchanged above.
                    return incomingHost + "." + domain.substring(0);
                }
            } else {
                // Talking about an outgoing host name
                if (isIncomingProto) {
                    // Instead of pop.example.com start with "example.com"
                    return outgoingHost + "." + domain.substring(firstDot + 1);
                } else if (isMail) {
                    // Keep as it is.
                    return domain;
                }
            }
        }

        // Go to defaults: Just prepend the host.
        return ((incomingHost != null) ? incomingHost : outgoingHost)
                + "." + domain.substring(0);
    }
}
