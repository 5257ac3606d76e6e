/*
 * Joins a message's subject, flag subject and flag type into one newline-separated string for
 * full-text search, and returns an empty string when all three are empty.
 */
package com.brivirix.hd3.data.message;

import android.text.TextUtils;

public class MessageFtsBuilder {

    public String generateFtsSubject(String subject, String flagSubject, String flagType) {
        StringBuilder buf = new StringBuilder();

        final boolean isSubjectEmpty = TextUtils.isEmpty(subject);
        final boolean isFlagSubjectEmpty = TextUtils.isEmpty(flagSubject);
        final boolean isFlagTypeEmpty = TextUtils.isEmpty(flagType);

        if (isSubjectEmpty && isFlagSubjectEmpty && isFlagTypeEmpty) {
            return buf.toString();
        }

        // Null checks rather than emptiness decide what is appended, so once any value is
        // non-empty, empty non-null values still add their separator; for example ("", null, "x")
        // gives "\nx".
        if (subject != null) {
            buf.append(subject);
        }

        if (flagSubject != null) {
            buf.append('\n');
            buf.append(flagSubject);
        }

        if (flagType != null) {
            buf.append('\n');
            buf.append(flagType);
        }

        return buf.toString();
    }
}
