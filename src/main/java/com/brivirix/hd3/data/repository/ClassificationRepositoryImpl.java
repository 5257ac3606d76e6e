/*
 * Serves classification lookups and text and header formatting for messages by delegating to a
 * ClassificationConfig for the configured list and its rendering, and to a ClassificationFinder
 * for reading a classification id out of a message. findClassification scans the configured list
 * for an abbreviation that matches ignoring case. writeHeader relies on that lookup to decide
 * whether any header is written at all. Finder calls that throw IllegalStateException are reported
 * as null instead of propagating.
 */
package com.brivirix.hd3.data.repository;

import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.brivirix.hd3.domain.classifcation.ClassificationConfig;
import com.brivirix.hd3.domain.classifcation.ClassificationFinder;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.model.Classification;
import com.brivirix.hd3.domain.repository.ClassificationRepository;
import com.brivirix.hd3.domain.utils.mime.MimeHeader;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import javax.annotation.Nullable;

public class ClassificationRepositoryImpl implements ClassificationRepository {
    private final ClassificationConfig config;
    private final ClassificationFinder finder;

    public ClassificationRepositoryImpl(final ClassificationConfig config,
            final ClassificationFinder finder) {
        this.config = config;
        this.finder = finder;
    }

    @Override
    @Nullable
    public Classification findClassification(String abbrName) {
        // A null or empty abbreviation returns null before the configured list is read.
        if (TextUtils.isEmpty(abbrName)) {
            return null;
        }
        List<Classification> classifications = getAllClassifications();
        if (classifications == null || classifications.isEmpty()) {
            return null;
        }

        // A linear scan returns the first entry whose abbreviation equals the argument ignoring
        // case, so "conf" matches an entry with "CONF". Entries with an empty abbreviation are
        // skipped, and if nothing matches the result is null.
        for (Classification item : classifications) {
            if (TextUtils.isEmpty(item.abbrName)) {
                continue;
            }
            if (abbrName.equalsIgnoreCase(item.abbrName)) {
                return item;
            }
        }

        return null;
    }

    private List<Classification> getAllClassifications() {
        return getClassifications(true);
    }

    /**
     * Returns the config's list as it is, or a new empty list when the config returns null, so
     * callers such as hasClassification can call isEmpty without a null check.
     */
    public List<Classification> getClassifications(boolean expand) {
        List<Classification> classifications = getConfig().getClassifications();
        if (classifications == null) {
            return Lists.newArrayList();
        }
        return classifications;
    }

    public List<Classification> getClassifications(Classification category, boolean isCategory) {
        return getConfig().getClassifications(category);
    }

    /**
     * True only when the config reports classification as enabled and at least one classification
     * is configured.
     */
    public boolean hasClassification() {
        return getConfig().isClassification() && !getAllClassifications()
                .isEmpty();
    }

    @Override
    public boolean shouldUseMIMEFormat() {
        return finder.shouldUseMIMEFormat();
    }

    public String retrieveClassificationId(MessageEntity message) {
        return finder.findClassificationId(message);
    }

    @Override
    public String retrieveClassificationId(String subject, String body, MimeHeader header) {
        // An IllegalStateException from the finder is printed and turned into null; any other
        // exception still propagates.
        try {
            return finder.findClassificationId(subject, body, header);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String retrieveSecureSecurity(MessageEntity message) {
        try {
            return finder.findSecureAgeSecurity(message);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Classification getDefaultClassification() {
        return getConfig().getDefaultClassification();
    }

    public Classification getReplyOrForwardClassification() {
        return getConfig().getReplyOrForwardClassification();
    }

    @Override
    public String getBodyClassification(Classification classification, Format format) {
        return getConfig().getBodyClassification(classification, format);
    }

    @Override
    public String getSubjectClassification(String subject, String abbrName) {
        return getConfig().getSubjectClassification(subject, abbrName);
    }

    public CharSequence removeClassificationBody(CharSequence htmlBody) {
        return getConfig().removeClassificationBody(htmlBody);
    }

    @Override
    public void writeHeader(Writer sb, String classificationId, boolean useArchiveRightManagement, boolean alwaysEncrypt) throws IOException {
        // The id is matched against classification abbreviations through findClassification.
        Classification classification = findClassification(classificationId);

        // Nothing is written, not even the sign or encrypt header, unless a classification is
        // found with both a header name and a header value.
        if (classification == null || TextUtils.isEmpty(classification.headerName) || TextUtils.isEmpty(classification.headerValue)) {
            return;
        }

        // The classification header is written first and the sign or encrypt header second, both
        // into the same writer.
        getConfig().writeClassificationHeader(sb, classification);
        getConfig().writeSignOrEncryptHeader(sb, useArchiveRightManagement, alwaysEncrypt);
    }

    private ClassificationConfig getConfig() {
        return config;
    }
}
