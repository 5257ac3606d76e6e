/*
 * Provides the fixed WORK-CAC classification scheme from WorkCacClassification. It covers which
 * levels a message may be given, the default levels, the body line that announces the level and
 * the headers written when a message is sent. The level is carried in the body and in headers and
 * is left out of the subject. removeClassificationBody strips the HTML line that
 * getBodyClassification produces, so the two formats must be changed together.
 */
package com.brivirix.hd3.data.classifcation;

import android.util.Log;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.brivirix.hd3.domain.classifcation.ClassificationConfig;
import com.brivirix.hd3.domain.model.Classification;
import com.brivirix.hd3.domain.platform.Rfc822OutputUtils;
import com.brivirix.hd3.domain.repository.ClassificationRepository;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WORK-CAC固有の分類カテゴリ
 */
public class WorkCacClassificationConfig implements ClassificationConfig {

    /**
     * These names are written as outgoing headers below; X_SECURE_AGE_SECURITY is also the name
     * ClassificationWorkCacFinder reads back.
     */
    public static String X_CLASSIFICATION = "X-Classification";
    public static String X_SECURE_AGE_CLASSIFICATION = "X-SecureAge-Classification";
    public static String X_SECURE_AGE_SECURITY = "X-SecureAge-Security";
    public static String X_SECURE_AGE_BODYFORMAT = "X-SecureAge-BodyFormat";

    public WorkCacClassificationConfig() {
    }

    @Override
    public boolean isClassification() {
        return true;
    }

    @Override
    public List<Classification> getClassifications() {
        return WorkCacClassification.sClassifications;
    }

    @Override
    public List<Classification> getClassifications(Classification fromClassification) {
        List<Classification> classifications = getClassifications();
        if (fromClassification == null) {
            return classifications;
        }

        List<Classification> fromClassifications = Lists.newArrayList();
        int startIndex = findIndex(classifications, fromClassification);
        if (startIndex < 0) {
            Log.i("Classification", "Classification not found " + fromClassification.toString());
            return classifications;
        }

        if (WorkCacClassification.isSupportEveryClassification(classifications.get(startIndex))) {
            return classifications;
        }

        // startIndex is a valid index here, so the do-while adds at least the selected entry.
        do {
            fromClassifications.add(classifications.get(startIndex));
            startIndex++;
        } while (startIndex < classifications.size());

        return ImmutableList.copyOf(fromClassifications);
    }

    private int findIndex(List<Classification> classifications, Classification fromClassification) {
        int i = 0;
        for (Classification classification : classifications) {
            if (classification.equals(fromClassification)) {
                return i;
            }
            i++;
        }

        return -1;
    }

    @Override
    public Classification getDefaultClassification() {
        return WorkCacClassification.sDefaultClassification;
    }

    @Override
    public Classification getReplyOrForwardClassification() {
        return WorkCacClassification.sReplyOrForwardDefaultClassification;
    }

    @Override
    public String getBodyClassification(Classification classification,
                                        ClassificationRepository.Format format) {
        if (format == ClassificationRepository.Format.Text) {
            return WorkCacClassification.CLASSIFICATION_TEXT + ": " + classification.displayName + "\n";
        } else {
            // The alpha byte is masked off and six hex digits are kept, so Confidential with
            // 0xFFA50021 becomes #A50021.
            String color = String.format(Locale.US, "#%06X", (0xFFFFFF & classification.color));
            return "<p><b><i>Message Classification: <font color=\"" + color + "\">" + classification.displayName + "</font></i></b></p>\n";
        }
    }

    @Override
    public String getSubjectClassification(String subjectText, String classificationText) {
        return subjectText;
    }

    @Override
    public CharSequence removeClassificationBody(CharSequence htmlText) {
        // Matches the paragraph from getBodyClassification and also allows attributes on the p tag
        // and a br before its close. The trailing newline is left in place, and only the first
        // such paragraph is removed.
        Pattern replacePattern = Pattern.compile("<p+(.*?)><b><i>Message Classification: (.*?)<\\/i><\\/b>(|<br>)<\\/p>");
        Matcher matcher = replacePattern.matcher(htmlText);
        if (matcher.find()) {
            return matcher.replaceFirst("");
        } else {
            return htmlText;
        }
    }

    @Override
    public void writeClassificationHeader(Writer writer, Classification classification) throws IOException {
        Rfc822OutputUtils.writeHeader(writer, WorkCacClassificationConfig.X_CLASSIFICATION, classification.headerValue);
        // The same header value is written under both names.
        Rfc822OutputUtils.writeHeader(writer, WorkCacClassificationConfig.X_SECURE_AGE_CLASSIFICATION, classification.headerValue);
    }

    @Override
    public void writeSignOrEncryptHeader(Writer writer, boolean sign, boolean encrypt) throws IOException {
        // Encrypt without sign writes no security header; the body format header is written in
        // every case.
        if (sign && encrypt) {
            Rfc822OutputUtils.writeHeader(writer, WorkCacClassificationConfig.X_SECURE_AGE_SECURITY, "Signed and Encrypted");
        } else if (sign) {
            Rfc822OutputUtils.writeHeader(writer, WorkCacClassificationConfig.X_SECURE_AGE_SECURITY, "Signed");
        }
        Rfc822OutputUtils.writeHeader(writer, WorkCacClassificationConfig.X_SECURE_AGE_BODYFORMAT, "2");
    }
}
