/*
 * Supplies a classification scheme whose levels come from the app configuration returned by
 * RestrictionGetter. The configuration is read again on every call, so a missing configuration
 * turns classification off and yields no levels. The chosen level is carried as one tag at the end
 * of the subject and as a header named by the level itself. There are no defaults and no body
 * line.
 */
package com.brivirix.hd3.data.classifcation;

import android.text.TextUtils;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.brivirix.hd3.domain.classifcation.ClassificationConfig;
import com.brivirix.hd3.domain.model.Classification;
import com.brivirix.hd3.domain.platform.Rfc822OutputUtils;
import com.brivirix.hd3.domain.repository.ClassificationRepository;
import com.brivirix.hd3.domain.restriction.AppConfig;
import com.brivirix.hd3.domain.restriction.RestrictionGetter;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

public class WorkClassificationConfig implements ClassificationConfig {

    private final RestrictionGetter restrictionGetter;

    public WorkClassificationConfig(
            RestrictionGetter restrictionGetter
    ) {
        this.restrictionGetter = restrictionGetter;
    }

    @Override
    public boolean isClassification() {
        AppConfig config = this.restrictionGetter.get();
        if (config == null) {
            return false;
        }

        return config.isClassification();
    }

    @Override
    public ImmutableList<Classification> getClassifications(Classification selectedClassification) {
        // The selected argument is ignored. The list always starts with an empty entry, with null
        // names and empty header name and value, that lets the user choose no level, followed by
        // the configured levels.
        List<Classification> fromClassifications = Lists.newArrayList();

        Classification selectedNoneClassification = new Classification(null, null, null, 0, "", "");
        fromClassifications.add(selectedNoneClassification);
        fromClassifications.addAll(getClassifications());

        return ImmutableList.copyOf(fromClassifications);
    }

    @Override
    public List<Classification> getClassifications() {
        AppConfig config = this.restrictionGetter.get();
        if (config == null) {
            return ImmutableList.of();
        }

        return ImmutableList.copyOf(config.getClassifications());
    }

    @Override
    public Classification getDefaultClassification() {
        // 既定の分類はもたない
        return null;
    }

    @Override
    public Classification getReplyOrForwardClassification() {
        // 既定の分類はもたない
        return null;
    }

    @Override
    public String getBodyClassification(Classification classification, ClassificationRepository.Format format) {
        // サポートしない
        return null;
    }

    /**
     * Replaces any existing trailing tag with the new text. Example: Plan /Official/ with /Secret/
     * gives Plan /Secret/, and a null or empty subject gives a space followed by the text.
     */
    @Override
    public String getSubjectClassification(String subjectText, String classificationText) {
        // 一個しか許容しない
        String classificationSubject = clearClassification(subjectText);
        if (classificationSubject == null) {
            classificationSubject = "";
        }
        return classificationSubject + " " + classificationText;
    }

    @Override
    public CharSequence removeClassificationBody(CharSequence htmlText) {
        // サポートしない
        return htmlText;
    }

    @Override
    public void writeClassificationHeader(Writer writer, Classification classification) throws IOException {
        // Header name and value come from the Classification itself, so each configured level
        // chooses its own header.
        Rfc822OutputUtils.writeHeader(writer, classification.headerName, classification.headerValue);
    }

    @Override
    public void writeSignOrEncryptHeader(Writer writer, boolean sign, boolean encrypt) {
        // no-op
    }

    private String clearClassification(String subjectText) {
        if (TextUtils.isEmpty(subjectText)) {
            return subjectText;
        }

        String trimSubject = subjectText.trim();
        if (!trimSubject.endsWith("/")) {
            return trimSubject;
        }

        // Only one trailing tag is removed, so A /x/ /y/ becomes A /x/; trailing spaces were
        // already trimmed before the slash check.
        return trimSubject.replaceAll("/[a-zA-Z0-9]+/$", "").trim();
    }
}
