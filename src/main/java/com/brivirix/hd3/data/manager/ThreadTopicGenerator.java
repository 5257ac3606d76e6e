/*
 * Derives a thread topic from a subject by repeatedly stripping a leading short prefix ended by ":
 * ". `generate` limits the passes to the subject length divided by 2 and stops once the topic is 2
 * characters or fewer.
 */
package com.brivirix.hd3.data.manager;

import android.text.TextUtils;

import com.brivirix.hd3.domain.manager.IThreadTopicGenerator;

import org.jetbrains.annotations.NotNull;

public class ThreadTopicGenerator implements IThreadTopicGenerator {

    private static final String EMAIL_SUBJECT_PREFIX_ITR = ": ";


    private static String getNonePrefixSubject(String subject) {
        String old = subject;
        int idx = subject.indexOf(EMAIL_SUBJECT_PREFIX_ITR);

        // A separator found beyond index 6 is not treated as a prefix, so the subject comes back
        // unchanged. `generate` then loops without change until its pass limit is reached.
        if (idx > 6) {
            return old;
        }

        old = old.substring(idx + EMAIL_SUBJECT_PREFIX_ITR.length());
        old = old.trim();

        return old;
    }


    private static boolean isSubjectPrefixIterator(String subject) {
        if (subject.contains(EMAIL_SUBJECT_PREFIX_ITR)) {
            return true;
        } else {
            return false;
        }
    }

    @NotNull
    @Override
    public String generate(@NotNull String subject) {
        if (TextUtils.isEmpty(subject)) return "";

        int itrCnt = 0;
        int maxSize = EMAIL_SUBJECT_PREFIX_ITR.length();
        int limit = subject.length() / maxSize;

        String topic = subject;
        while (isSubjectPrefixIterator(topic)) {
            if (limit <= itrCnt || topic.length() <= maxSize) break;
            topic = getNonePrefixSubject(topic);
            itrCnt++;
        }
        return topic;
    }
}
