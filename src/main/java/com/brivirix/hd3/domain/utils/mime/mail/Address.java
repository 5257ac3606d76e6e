/*
 * Holds one address with an optional display name and converts lists of them to and from the RFC
 * 822 header form. setAddress and setPersonal normalise their input, so the address is never null
 * and an empty or quoted name becomes null or unquoted. Equality and hashing use only the address,
 * ignoring case. parse reads a header leniently and keeps entries with an '@', pack joins toString
 * forms with ", ", and the other static helpers are built on parse.
 */
package com.brivirix.hd3.domain.utils.mime.mail;

import jakarta.mail.internet.AddressException;
import jakarta.mail.internet.InternetAddress;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * An e-mail address with an optional display name, as it stands in the address headers of a message.
 * Lists are packed into and parsed from the RFC 822 form ("Name <a@b.c>, d@e.f").
 */
public class Address {
    private String mAddress;
    private String mPersonal;

    public Address(String address, String personal) {
        setAddress(address);
        setPersonal(personal);
    }

    public Address(String address) {
        this(address, null);
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        // null becomes "", so getAddress, equals and hashCode never see null.
        mAddress = address == null ? "" : address.trim();
    }

    public String getPersonal() {
        return mPersonal;
    }

    public void setPersonal(String personal) {
        String name = personal == null ? null : personal.trim();
        // One pair of surrounding quotes is removed: "\"Ann\"" becomes Ann, while a lone "\"" of
        // length 1 stays as it is.
        if (name != null && name.length() >= 2 && name.startsWith("\"") && name.endsWith("\"")) {
            name = name.substring(1, name.length() - 1);
        }
        // A blank name, "\"\"" included, is stored as null, which toString and toFriendly read as
        // no name.
        mPersonal = name == null || name.isEmpty() ? null : name;
    }

    /** The display name, as getPersonal gives it. */
    public String getName() {
        return mPersonal;
    }

    /** The display name where there is one, else the address. */
    public String toFriendly() {
        return mPersonal != null ? mPersonal : mAddress;
    }

    /** The address in RFC 822 form, the name quoted where it needs it. */
    @Override
    public String toString() {
        if (mPersonal == null || mPersonal.equals(mAddress)) {
            return mAddress;
        }
        try {
            return new InternetAddress(mAddress, mPersonal, "UTF-8").toUnicodeString();
        } catch (UnsupportedEncodingException e) {
            // This form quotes the name itself and escapes any quotes inside it.
            return "\"" + mPersonal.replace("\"", "\\\"") + "\" <" + mAddress + ">";
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Address && mAddress.equalsIgnoreCase(((Address) other).mAddress);
    }

    @Override
    public int hashCode() {
        // Lower-casing with Locale.ROOT gives addresses that equals matches the same hash.
        return mAddress.toLowerCase(Locale.ROOT).hashCode();
    }

    /** Parses a list of addresses; entries without an '@' are dropped. */
    public static Address[] parse(String addressList) {
        if (addressList == null || addressList.isBlank()) {
            return new Address[0];
        }
        InternetAddress[] parsed;
        try {
            parsed = InternetAddress.parseHeader(addressList, false);
        } catch (AddressException e) {
            // If the whole list fails, each item between commas or semicolons is parsed alone and
            // the ones that still fail are dropped, so one bad entry does not lose the rest.
            List<InternetAddress> lenient = new ArrayList<>();
            for (String item : addressList.split("[,;]")) {
                try {
                    lenient.add(new InternetAddress(item.trim(), false));
                } catch (AddressException ignored) {
                    // an entry that is no address at all is left out
                }
            }
            parsed = lenient.toArray(new InternetAddress[0]);
        }
        List<Address> result = new ArrayList<>();
        for (InternetAddress address : parsed) {
            if (address.getAddress() != null && address.getAddress().contains("@")) {
                result.add(new Address(address.getAddress(), address.getPersonal()));
            }
        }
        return result.toArray(new Address[0]);
    }

    /** Packs a list of addresses into one string that {@link #parse} reads back. */
    public static String pack(Address[] addresses) {
        if (addresses == null || addresses.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Address address : addresses) {
            // Items are joined with ", " and nothing trails the last one.
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(address.toString());
        }
        return sb.toString();
    }

    /** The first address of a packed list, or null. */
    public static Address firstAddress(String addressList) {
        Address[] addresses = parse(addressList);
        // An empty, blank or unparsable list gives null.
        return addresses.length == 0 ? null : addresses[0];
    }

    /** The addresses of a list, without names, split on commas and semicolons. */
    public static String[] tokenizeAddresses(String addressList) {
        Address[] addresses = parse(addressList);
        String[] result = new String[addresses.length];
        for (int i = 0; i < addresses.length; i++) {
            result[i] = addresses[i].getAddress();
        }
        return result;
    }

    /**
     * The names and addresses of a list, each address once (ignoring case), joined by spaces for the
     * full-text index; null when the list holds none.
     */
    public static String parseUniqueAddress(String addressList) {
        List<String> seen = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (Address address : parse(addressList)) {
            String key = address.getAddress() == null ? "" : address.getAddress().toLowerCase(Locale.ROOT);
            if (seen.contains(key)) continue;
            seen.add(key);
            if (sb.length() > 0) sb.append(' ');
            if (address.getPersonal() != null) sb.append(address.getPersonal()).append(' ');
            sb.append(address.getAddress());
        }
        return sb.length() == 0 ? null : sb.toString();
    }
}
