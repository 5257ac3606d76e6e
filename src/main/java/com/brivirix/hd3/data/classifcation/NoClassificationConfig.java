/*
 * Implements a classification scheme that is turned off. It reports no classification, offers
 * empty lists and no defaults, leaves HTML bodies as they are and writes no headers.
 */
package com.brivirix.hd3.data.classifcation;

import com.google.common.collect.ImmutableList;
import com.brivirix.hd3.domain.classifcation.ClassificationConfig;
import com.brivirix.hd3.domain.model.Classification;
import com.brivirix.hd3.domain.repository.ClassificationRepository;

import java.io.Writer;
import java.util.List;

public class NoClassificationConfig implements ClassificationConfig {
    @Override
    public boolean isClassification() {
        return false;
    }

    @Override
    public ImmutableList<Classification> getClassifications(Classification selectedClassification) {
        // The selected classification is ignored; the result is always an empty immutable list.
        return ImmutableList.of();
    }

    @Override
    public List<Classification> getClassifications() {
        return ImmutableList.of();
    }


    @Override
    public Classification getDefaultClassification() {
        // Callers get null rather than a Classification here and from the reply or forward default
        // below.
        return null;
    }

    @Override
    public Classification getReplyOrForwardClassification() {
        return null;
    }

    @Override
    public String getBodyClassification(Classification classification, ClassificationRepository.Format format) {
        return null;
    }

    @Override
    public String getSubjectClassification(String subject, String classificationText) {
        // Returns null, so the given subject is not echoed back.
        return null;
    }

    @Override
    public CharSequence removeClassificationBody(CharSequence htmlText) {
        return htmlText;
    }

    @Override
    public void writeClassificationHeader(Writer writer, Classification classification) {
        // no-op
    }

    @Override
    public void writeSignOrEncryptHeader(Writer writer, boolean sign, boolean encrypt) {
        // no-op
    }
}
