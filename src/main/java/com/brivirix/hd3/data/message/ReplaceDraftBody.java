/*
 * Rebuilds a draft's body by keeping the draft's own text up to the quoted-text position and
 * appending the full body of the original message. replaceDraftBody reads both bodies through
 * restoreBody and clamps the split position to the draft's length. It then writes flags2 on the
 * draft and stores the combined HTML along with a plain-text rendering of it. It returns 1 after
 * an update and 0 when either body is missing.
 */
package com.brivirix.hd3.data.message;

import android.text.TextUtils;

import app.rendavan.desktop.schema.ForTextAndHtmlByMessageId;
import app.rendavan.desktop.schema.MessageBodyQueries;
import app.rendavan.desktop.schema.MessageQueries;

import com.google.android.mail.common.base.Strings;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.data.database.RendaVanDatabase;
import com.brivirix.hd3.domain.utils.HtmlToTextConverter;

public class ReplaceDraftBody {
    /**
     * The parameter to execute this use case.
     */
    public static class Param {
        private final long originalMessageId;
        private final long draftMessageId;
        /**
         * This is a character offset into the draft's restored HTML body; everything from this
         * point onward is replaced by the original message's body.
         */
        private final int quotedTextStartPos;
        private final int flags2;

        public Param(long originalMessageId, long draftMessageId, int quotedTextStartPos, int flags2) {
            this.originalMessageId = originalMessageId;
            this.draftMessageId = draftMessageId;
            this.quotedTextStartPos = quotedTextStartPos;
            this.flags2 = flags2;
        }
    }

    private final RendaVanDatabase database;

    public ReplaceDraftBody(RendaVanDatabase database) {
        this.database = database;
    }

    /**
     * Prefers the stored HTML and falls back to the plain text converted to HTML; returns null
     * when the message has no body row.
     */
    private String restoreBody(long messageId) {
        MessageBodyQueries queries = this.database.getMessageBodyQueries();
        ForTextAndHtmlByMessageId textAndHtml = queries.forTextAndHtmlByMessageId(messageId).executeAsOneOrNull();
        if (textAndHtml != null) {
            if (!TextUtils.isEmpty(textAndHtml.getHtmlContent())) {
                return textAndHtml.getHtmlContent();
            }

            return Strings.textToHtml(textAndHtml.getTextContent());
        }

        return null;
    }

    public int replaceDraftBody(ReplaceDraftBody.Param param) {
        LogTimber.tag("Body").v("replaceDraftBody");
        int updateCount = 0;

        long originalMessageId = param.originalMessageId;
        long draftMessageId = param.draftMessageId;

        String originalBody = restoreBody(originalMessageId);
        if (originalBody == null) {
            return updateCount;
        }

        String draftBody = restoreBody(draftMessageId);

        if (draftBody == null) {
            return updateCount;
        }

        // For example, a draft body of 120 characters with a position of 200 is clamped to 120, so
        // the whole draft is kept before the original body.
        int quotedTextStartPos = param.quotedTextStartPos;
        int draftLength = draftBody.length();

        if (draftLength < quotedTextStartPos) {
            LogTimber.tag("BOdy").v("[error] wrong quotedTextStartPos draftLength=" +
                    draftLength + ", quotedTextStartPos=" + quotedTextStartPos);
            // clamp so the substring below stays in range
            quotedTextStartPos = draftLength;
        }

        int flags2 = param.flags2;

        MessageQueries messageQueries = this.database.getMessageQueries();
        // Reached only when both bodies exist, so a missing body leaves the draft's flags2
        // unchanged as well.
        messageQueries.updateFlags2((long) flags2, draftMessageId);

        StringBuilder localBody = new StringBuilder(4096);

        localBody.append(draftBody.substring(0, quotedTextStartPos));
        localBody.append(originalBody);

        String body = localBody.toString();

        MessageBodyQueries bodyQueries = this.database.getMessageBodyQueries();
        // The combined HTML is passed twice, together with a plain-text rendering derived from
        // that same HTML.
        bodyQueries.updateBodyByMessageId(body, body, HtmlToTextConverter.convertHtmlToPlainText(body), draftMessageId);

        updateCount = 1;

        return updateCount;
    }
}
