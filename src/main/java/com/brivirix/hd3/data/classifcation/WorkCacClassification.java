/*
 * Holds the fixed WORK-CAC classification set, built once in a static initializer. It has five
 * entries in the order Official (Open), Official (Close), Restricted, Confidential, Secret, plus
 * the defaults for new messages and for replies or forwards. The order matters, because
 * WorkCacClassificationConfig offers a selected entry and every entry after it.
 */
package com.brivirix.hd3.data.classifcation;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.common.collect.ImmutableList;
import com.brivirix.hd3.domain.model.Classification;

class WorkCacClassification {
    /**
     * Lowercase so that it can be compared directly with lowercased header lines.
     */
    static final String HEADER_NAME = "x-classification";
    static final String CLASSIFICATION_TEXT = "Message Classification";
    static final Classification sDefaultClassification;
    static final Classification sReplyOrForwardDefaultClassification;
    static ImmutableList<Classification> sClassifications;
    static ImmutableList<Classification> sClassificationsWithoutSecret;

    static {
        Classification officialOpen = new Classification("O", "Official (Open)", "Official (Open)", Color.BLACK, HEADER_NAME, "Official (Open)");

        // Official (Open)と同じ短縮名"O"を持つ
        Classification officialClose = new Classification("O", "Official (Close)", "Official (Close)", Color.BLACK, HEADER_NAME, "Official (Close)");

        Classification restricted = new Classification("R", "Restricted", "Restricted", Color.BLUE, HEADER_NAME, "Restricted");

        // Colors are opaque ARGB ints; only the low 24 bits are used when the body line is
        // rendered.
        Classification confidential = new Classification("C", "Confidential", "Confidential", 0xFFA50021, HEADER_NAME, "Confidential");
        Classification secret = new Classification("S", "Secret", "Secret", 0xFFFF0000, HEADER_NAME, "Secret");

        sDefaultClassification = restricted;
        sReplyOrForwardDefaultClassification = officialOpen;
        sClassifications = ImmutableList.of(officialOpen, officialClose, restricted, confidential, secret);
        sClassificationsWithoutSecret = ImmutableList.of(officialOpen, officialClose, restricted, confidential);
    }

    static boolean isSupportEveryClassification(Classification firstClassification) {
        return TextUtils.equals(firstClassification.shortName, "O");
    }

    /**
     * Linear search over all five entries, comparing abbrName with TextUtils.equals, so a null
     * argument does not throw.
     */
    static boolean isSupportRestrictedType(String restrictedType) {
        boolean find = false;
        for (Classification classification :  sClassifications) {
            if (TextUtils.equals(classification.abbrName, restrictedType)) {
                find = true;
                break;
            }
        }

        return find;
    }
}
