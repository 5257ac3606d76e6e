/*
 * A message's body, linked by message key. It holds both HTML and plain-text content, separate
 * HTML and text reply parts, an intro text, and the position where the quoted text starts.
 */
package com.brivirix.hd3.domain.entity;


public interface BodyEntity {
    long getId();
    void setId(long id);
    long getMessageKey();
    void setMessageKey(long messageKey);
    String getHtmlContent();
    void setHtmlContent(String html);
    String getTextContent();
    void setTextContent(String text);
    String getHtmlReply();
    void setHtmlReply(String html);
    String getTextReply();
    void setTextReply(String text);
    int getQuotedTextStartPos();
    void setQuotedTextStartPos(int textPos);
    long getSourceKey();
    void setSourceKey(long sourceKey);
    String getIntroText();
    void setIntroText(String introText);
}
