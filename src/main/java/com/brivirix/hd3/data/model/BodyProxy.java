/*
 * Mutable message body record: HTML and text content, HTML reply, quoted-text start position and
 * source key, plus deprecated text reply and intro text fields that are still stored and returned.
 * Getters override BodyEntity, while the setters exist only on this class, so a body can be filled
 * in only through a BodyProxy reference.
 */
package com.brivirix.hd3.data.model;

import com.brivirix.hd3.domain.entity.BodyEntity;

public class BodyProxy implements BodyEntity {
    /**
     * Stays -1 until setId is called.
     */
    private long id = -1;

    private long messageKey;
    private String htmlContent;
    private String textContent;
    private String htmlReply;
    @Deprecated
    private String textReply;
    /**
     * Defaults to 0 until setQuotedTextStartPos is called.
     */
    private int quotedTextStartPos;
    /**
     * Defaults to 0 until setSourceKey is called.
     */
    private long sourceKey;
    @Deprecated
    private String introText;

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public long getMessageKey() {
        return messageKey;
    }

    public void setMessageKey(long messageKey) {
        this.messageKey = messageKey;
    }

    @Override
    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String html) {
        this.htmlContent = html;
    }

    @Override
    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String text) {
        this.textContent = text;
    }

    @Override
    public String getHtmlReply() {
        return htmlReply;
    }

    public void setHtmlReply(String html) {
        this.htmlReply = html;
    }

    @Override
    public String getTextReply() {
        return textReply;
    }

    public void setTextReply(String text) {
        this.textReply = text;
    }

    @Override
    public int getQuotedTextStartPos() {
        return quotedTextStartPos;
    }

    public void setQuotedTextStartPos(int textPos) {
        this.quotedTextStartPos = textPos;
    }

    @Override
    public long getSourceKey() {
        return sourceKey;
    }

    public void setSourceKey(long sourceKey) {
        this.sourceKey = sourceKey;
    }

    @Override
    public String getIntroText() {
        return introText;
    }

    public void setIntroText(String introText) {
        this.introText = introText;
    }
}
