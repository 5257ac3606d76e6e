/*
 * Holds the stored columns of one mail message as a mutable bean that fulfils the MessageEntity
 * contract, so storage and sync code can fill it through setters and pass it on as that interface.
 * Almost every member is a direct field accessor with no checks. The only logic is bit tests on
 * the int words flags and flags2, the static helpers isRemoteDraft and isSMIMEErros, the overload
 * that rewrites the reply and forward bits, and isGmailAndSyncToServer. Several fields start from
 * sentinel values rather than Java's zero defaults, so a freshly constructed object already means
 * no id, no send-as alias, no graph key and unset flag dates. The object has no locking, so
 * threads that share one instance must coordinate outside it.
 */
package com.brivirix.hd3.data.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brivirix.hd3.domain.entity.AttachmentEntity;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.model.GmailLabel;
import com.brivirix.hd3.domain.model.MessageType;
import com.brivirix.hd3.domain.model.PriorityFocusInbox;
import com.brivirix.hd3.domain.utils.mime.mail.Part;
import com.rework.foundation.model.ai.AiEmailStatus;
import com.rework.foundation.model.ai.AiExtraction;
import com.rework.foundation.model.ai.AiFeedBack;
import com.rework.foundation.model.ai.AiSummary;
import com.rework.foundation.model.ai.IgnoreEventId;
import com.rework.foundation.model.ai.IgnoreTaskId;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Instances are built with the implicit no-argument constructor and then filled field by field. No
 * setter validates, clamps or copies its argument, so each range or non-null rule a caller depends
 * on has to be kept by the code that calls the setters.
 */
public class EmailMessageProxy implements MessageEntity {
    private static final String LOG_TAG = "Email";

    public static final String ID_CHANGED_QUERY_PARAM = "idChanged";

    /**
     * The id starts at -1, the same value as NO_MESSAGE, so an object that has not yet been given
     * a row id compares equal to NO_MESSAGE until setId runs.
     */
    private long id = -1L;
    /**
     * UNREAD and READ are int counterparts of the boolean flagRead field; no member in this class
     * converts between the int and boolean forms.
     */
    public static final int UNREAD = 0;
    public static final int READ = 1;
    /**
     * The four SIGNATURE_STATE values are the codes kept in smimeSignatureState. That field's Java
     * default of 0 equals SIGNATURE_STATE_UNKNOWN, so a new object reads as unknown.
     * setSmimeSignatureState accepts any int without checking it against these four.
     */
    public static final int SIGNATURE_STATE_UNKNOWN = 0;
    public static final int SIGNATURE_STATE_SUCESS = 1;
    public static final int SIGNATURE_STATE_FAILED = 2;
    public static final int SIGNATURE_STATE_EXPIRE = 3;

    private String displayName;
    private long timeStamp;
    private long senderTimeStamp;
    private String subject;
    private boolean flagRead;
    private boolean flagSeen;
    private int flagLoaded;
    private int flagFavorite;
    private boolean flagAttachment;
    private boolean flagInlineAttachments;
    private boolean notUpdateMailbox;
    private String newCategories;
    private Part tmpMeetingPart;
    /**
     * flags is a bit set that several members share: isSMS tests 0x10000000, isEncrypted tests
     * 0x400000, isSigned tests 0x200000, and setFlags(boolean, boolean) owns the two lowest bits.
     * setFlags(int) overwrites the whole word, so a caller that changes one bit must read it, mask
     * it and write the result back, or the other bits are lost.
     */
    private int flags;
    private String serverId;
    private long serverTimeStamp;
    private int draftInfo;
    private String messageId;
    private String messageHeader;
    private long mainMailboxKey;
    private long mailboxKey;
    private long accountKey;
    private String from;
    private String fromAddress;
    private String to;
    private String cc;
    private String bcc;
    private String replyTo;
    private String meetingInfo;
    private String snippet;
    private String protocolSearchInfo;
    private String syncData;
    private String serverConversationId;
    private String priority;
    private int smimeFlags;
    private int fetchErrFlags;
    /**
     * bodyType starts at 1 rather than 0, so getBodyType reports 1 on a new object until
     * setBodyType is called.
     */
    private int bodyType = 1;
    private String newMeetingInfo;
    private int loadingStatus;
    private String threadTopic;
    private String conversationId;
    private String conversationIndex;
    private int smimeSignatureState;
    private boolean flagFavoriteComplete;
    /**
     * The seven flag date and reminder fields below all start at this same negative constant
     * instead of 0, and a new object reports it from every matching getter. Code that asks whether
     * a date has been set should compare against this value, not against 0.
     */
    private long flagStartDate = -62135769600000L;
    private long flagDueDate = -62135769600000L;
    private long flagCompleteDate = -62135769600000L;
    private long flagViewCompleteDate = -62135769600000L;
    private long flagViewStartDate = -62135769600000L;
    private long flagViewEndDate = -62135769600000L;
    private long flagReminder = -62135769600000L;
    private int flagReminderStatus;
    private String displayTo;
    private String flagInfo;
    private int flagError;
    private long signatureKey;
    private String connectedAccountId;
    private String classification;
    private String failedRecipients;
    private int smimeError;
    private String categories;
    private boolean markView;
    private int flagNewMail;
    private String fromDomain;
    /**
     * The transient modifier excludes these working fields (body text, HTML, reply bodies,
     * attachments and related values) from Java serialization and from any serializer that honours
     * the modifier. If such a path restores an instance, these fields return as null or 0 instead
     * of their initializers, so duplicatedId would read 0 rather than -1.
     */
    private transient String textForSnippet;
    private transient String text;
    private transient String html;
    private transient String textReply;
    private transient String htmlReply;
    private transient long sourceKey;
    /**
     * attachments starts as null, not as an empty list, so getAttachments returns null until
     * setAttachments runs, and callers must check for null before they iterate.
     */
    private transient List<AttachmentEntity> attachments = null;
    private transient String introText;
    private transient int quotedTextStartPos;
    /**
     * duplicatedId starts at -1, which keeps it apart from the 0 that an unset long field would
     * otherwise hold.
     */
    private transient long duplicatedId = -1;
    private int flagsTracking;
    private long lastReplyTime;
    /**
     * flags2 is a second bit set, separate from flags. In this class isRemote is its only reader
     * and tests bit 2.
     */
    private int flags2;
    private long sourceMailboxKey;
    private String searchKeyword;
    private int flagCalendarLoaded = 0;
    private String irmId;
    private String irmName;
    private String irmDescription;
    private String irmContentOwner;
    private long irmExpiryDate;
    private long irmPolicyFlags;
    private String flagSubject;
    private String flagType;
    private int sensitivity;
    private long delaySendTime;
    private int delaySendType;
    private String serverMessageId;
    private String serverInReplyTo;
    private int flagErrorDetail;
    private String smimeData;
    private String referredConversationIndex;
    private long referredMsgDateReceived;
    private String messageClientId;
    private int tryCount;
    private String linkEwsId;
    private List<GmailLabel> gmailLabels;
    private String tmpCollectionId;
    private int deleteFlags;
    private long historyId;
    private String changeKey;
    /**
     * messageType defaults to MessageType.Other. Its getter is still marked Nullable because
     * setMessageType accepts null and stores it as given.
     */
    private MessageType messageType = MessageType.Other;
    private int inboxCategory = 0;
    private String draftId;
    private String messageReferences;
    private int flagsDMS;
    private String uid;

    private String nrlLink;

    private boolean focusedInbox;

    /**
     * metaGraphKey starts at -1, so a new object reports no graph key rather than key 0.
     */
    private long metaGraphKey = -1;
    private boolean needToHtmlFetch;
    private int flagMimeLoaded;
    private String primaryMessageId;
    private String sourceOrgMessageId;
    private int messageAttribute;
    /**
     * priorityFocusInbox defaults to None, which lets the NonNull getter return a value before any
     * setter runs.
     */
    private PriorityFocusInbox priorityFocusInbox = PriorityFocusInbox.None;
    /**
     * sendMailAsId starts at -1, the same "none" convention that id uses.
     */
    private long sendMailAsId = -1L;
    private AiSummary aiSummary;
    private AiFeedBack aiFeedback;
    private AiEmailStatus aiEmailStatus;
    private AiExtraction aiExtraction;
    private AiFeedBack aiExtractionFeedback;
    private long aiSummaryRequestTime;
    private boolean useFastFetch;
    private long rfc822Size;
    /**
     * Both unified ignore lists start as the shared immutable Collections.emptyList(). Readers
     * therefore get an empty list rather than null, but calling add on the default throws
     * UnsupportedOperationException. To change the contents, pass a new list through the setter.
     */
    private List<IgnoreTaskId> unifiedIgnoreTaskIds = Collections.emptyList();
    private List<IgnoreEventId> unifiedIgnoreEventIds = Collections.emptyList();

    /**
     * NO_MESSAGE equals the initial value of id, so comparing getId() to it tells whether setId
     * has run with a real id.
     */
    public static final long NO_MESSAGE = -1;
    private static final int ATTACHMENT_INDEX_OFFSET = 2;

    /**
     * loadingStatus keeps Java's default of 0 until setLoadingStatus is called, and nothing in
     * this class reads it.
     */
    public int getLoadingStatus() {
        return loadingStatus;
    }

    /**
     * SMS 메시지를 판단한다.
     */
    @Override
    public boolean isSMS() {
        // Only bit 0x10000000 of flags is tested and every other bit is ignored. For example,
        // flags 0x10000020 gives true, while 0x00000020 gives false.
        return (getFlags() & 0x10000000) != 0;
    }

    /**
     * The method is static and reads its argument, not this object's flags, so a caller can test a
     * raw flags word without an instance. It returns true when either bit 0x20 or bit 0x40 is set.
     * For example, 0x40 or 0x60 gives true, while 0x80 or 0 gives false.
     */
    public static boolean isRemoteDraft(int flags) {
        return (flags & 0x20) != 0 || (flags & 0x40) != 0;
    }

    /**
     * The test is an exact match against a fixed set of fourteen codes: the six consecutive values
     * 65584 through 65589 and the eight values 1001 through 1008. Any other status gives false,
     * including 0, 1000, 1009 and 65590. The codes are not treated as bit masks, so a status that
     * combines two codes does not match.
     */
    public static boolean isSMIMEErros(int status) {
        if (status == 65584 ||
                status == 65585 ||
                status == 65586 ||
                status == 65587 ||
                status == 65588 ||
                status == 65589 ||
                status == 1001 ||
                status == 1002 ||
                status == 1003 ||
                status == 1004 ||
                status == 1005 ||
                status == 1006 ||
                status == 1007 ||
                status == 1008) {
            return true;
        }
        return false;
    }

    /**
     * Worked example: flags 11 (binary 1011) with quotedReply true becomes 11 & ~3 = 8, then 8 | 1
     * = 9. With only quotedForward it becomes 8 | 2 = 10. If both arguments are true, the reply
     * value 1 wins. If both are false, nothing is written, so any existing reply or forward bit
     * stays as it was.
     */
    public void setFlags(boolean quotedReply, boolean quotedForward) {
        // replace the replied (1) / forwarded (2) bits, keeping all other flags
        if (quotedReply || quotedForward) {
            // The clear has to come before the OR. Without it, a message already carrying the
            // forward bit 2 that is then marked as a reply would end with both bits set, giving 3.
            setFlags(getFlags() & ~3);
            setFlags(getFlags() | ((quotedReply) ? 1 : 2));
        }
    }

    @Override
    public boolean isEncrypted() {
        // Only bit 0x400000 of flags is read. This is independent of smimeFlags, smimeError and
        // smimeSignatureState, which are separate fields that this method never consults.
        return (getFlags() & 0x400000) != 0;
    }

    @Override
    public boolean isSigned() {
        // Only bit 0x200000 of flags is read. A message can report signed even when
        // smimeSignatureState is SIGNATURE_STATE_FAILED, because the two values are stored and set
        // independently.
        return (getFlags() & 0x200000) != 0;
    }

    public boolean isSignOrEncrypted() {
        // The result is true if either bit is present. For example, flags 0x200000, 0x400000 or
        // 0x600000 each give true, while flags 0 gives false.
        return isEncrypted() || isSigned();
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public long getSenderTimeStamp() {
        return senderTimeStamp;
    }

    @Override
    public void setSenderTimeStamp(long senderTimeStamp) {
        this.senderTimeStamp = senderTimeStamp;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public boolean getFlagRead() {
        return flagRead;
    }

    @Override
    public void setFlagRead(boolean flagRead) {
        this.flagRead = flagRead;
    }

    @Override
    public boolean getFlagSeen() {
        return flagSeen;
    }

    @Override
    public void setFlagSeen(boolean flagSeen) {
        this.flagSeen = flagSeen;
    }

    @Override
    public int getFlagLoaded() {
        return flagLoaded;
    }

    @Override
    public void setFlagLoaded(int flagLoaded) {
        this.flagLoaded = flagLoaded;
    }

    @Override
    public int getFlagFavorite() {
        return flagFavorite;
    }

    @Override
    public void setFlagFavorite(int flagFavorite) {
        this.flagFavorite = flagFavorite;
    }

    @Override
    public boolean getFlagAttachment() {
        return flagAttachment;
    }

    @Override
    public void setFlagAttachment(boolean flagAttachment) {
        this.flagAttachment = flagAttachment;
    }

    @Override
    public boolean getFlagInlineAttachments() {
        return flagInlineAttachments;
    }

    @Override
    public void setFlagInlineAttachments(boolean flagInlineAttachments) {
        this.flagInlineAttachments = flagInlineAttachments;
    }

    public boolean getNotUpdateMailbox() {
        return notUpdateMailbox;
    }

    public void setNotUpdateMailbox(boolean notUpdateMailbox) {
        this.notUpdateMailbox = notUpdateMailbox;
    }

    public String getNewCategories() {
        return newCategories;
    }

    public void setNewCategories(String newCategories) {
        this.newCategories = newCategories;
    }

    @Override
    public Part getTmpMeetingPart() {
        return tmpMeetingPart;
    }

    @Override
    public void setTmpMeetingPart(Part tmpMeetingPart) {
        this.tmpMeetingPart = tmpMeetingPart;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    /**
     * This replaces the whole flags word. The boolean overload goes through this setter and
     * getFlags, so both overloads always work on the same field.
     */
    @Override
    public void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public String getServerId() {
        return serverId;
    }

    @Override
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    @Override
    public long getServerTimeStamp() {
        return serverTimeStamp;
    }

    @Override
    public void setServerTimeStamp(long serverTimeStamp) {
        this.serverTimeStamp = serverTimeStamp;
    }

    @Override
    public int getDraftInfo() {
        return draftInfo;
    }

    @Override
    public void setDraftInfo(int draftInfo) {
        this.draftInfo = draftInfo;
    }

    @Override
    public String getMessageId() {
        return messageId;
    }

    @Override
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public String getMessageHeader() {
        return messageHeader;
    }

    @Override
    public void setMessageHeader(String messageHeader) {
        this.messageHeader = messageHeader;
    }

    @Override
    public long getMainMailboxKey() {
        return mainMailboxKey;
    }

    @Override
    public void setMainMailboxKey(long mainMailboxKey) {
        this.mainMailboxKey = mainMailboxKey;
    }

    @Override
    public long getMailboxKey() {
        return mailboxKey;
    }

    @Override
    public void setMailboxKey(long mailboxKey) {
        this.mailboxKey = mailboxKey;
    }

    @Override
    public long getAccountKey() {
        return accountKey;
    }

    @Override
    public void setAccountKey(long accountKey) {
        this.accountKey = accountKey;
    }

    @Override
    public String getFrom() {
        return from;
    }

    @Override
    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public String getFromAddress() {
        return fromAddress;
    }

    @Override
    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    @Override
    public String getTo() {
        return to;
    }

    @Override
    public void setTo(String to) {
        this.to = to;
    }

    @Override
    public String getCc() {
        return cc;
    }

    @Override
    public void setCc(String cc) {
        this.cc = cc;
    }

    @Override
    public String getBcc() {
        return bcc;
    }

    @Override
    public void setBcc(String bcc) {
        this.bcc = bcc;
    }

    @Override
    public String getReplyTo() {
        return replyTo;
    }

    @Override
    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    @Override
    public String getMeetingInfo() {
        return meetingInfo;
    }

    @Override
    public void setMeetingInfo(String meetingInfo) {
        this.meetingInfo = meetingInfo;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }

    @Override
    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    @Override
    public String getProtocolSearchInfo() {
        return protocolSearchInfo;
    }

    @Override
    public void setProtocolSearchInfo(String protocolSearchInfo) {
        this.protocolSearchInfo = protocolSearchInfo;
    }

    @Override
    public String getSyncData() {
        return syncData;
    }

    public void setSyncData(String syncData) {
        this.syncData = syncData;
    }

    public String getServerConversationId() {
        return serverConversationId;
    }

    public void setServerConversationId(String serverConversationId) {
        this.serverConversationId = serverConversationId;
    }

    @Override
    public String getPriority() {
        return priority;
    }

    @Override
    public void setPriority(String priority) {
        this.priority = priority;
    }

    @Override
    public int getSmimeFlags() {
        return smimeFlags;
    }

    @Override
    public void setSmimeFlags(int smimeFlags) {
        this.smimeFlags = smimeFlags;
    }

    @Override
    public int getFetchErrFlags() {
        return fetchErrFlags;
    }

    public void setFetchErrFlags(int fetchErrFlags) {
        this.fetchErrFlags = fetchErrFlags;
    }

    @Override
    public int getBodyType() {
        return bodyType;
    }

    @Override
    public void setBodyType(int bodyType) {
        this.bodyType = bodyType;
    }

    @Override
    public String getNewMeetingInfo() {
        return newMeetingInfo;
    }

    @Override
    public void setNewMeetingInfo(String newMeetingInfo) {
        this.newMeetingInfo = newMeetingInfo;
    }

    public void setLoadingStatus(int loadingStatus) {
        this.loadingStatus = loadingStatus;
    }

    @Override
    public String getThreadTopic() {
        return threadTopic;
    }

    @Override
    public void setThreadTopic(String threadTopic) {
        this.threadTopic = threadTopic;
    }

    @Override
    public String getConversationId() {
        return conversationId;
    }

    @Override
    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    @Override
    public String getConversationIndex() {
        return conversationIndex;
    }

    public void setConversationIndex(String conversationIndex) {
        this.conversationIndex = conversationIndex;
    }


    @Override
    public int getSmimeSignatureState() {
        return smimeSignatureState;
    }

    public void setSmimeSignatureState(int smimeSignatureState) {
        this.smimeSignatureState = smimeSignatureState;
    }

    @Override
    public boolean getFlagFavoriteComplete() {
        return flagFavoriteComplete;
    }

    public void setFlagFavoriteComplete(boolean flagFavoriteComplete) {
        this.flagFavoriteComplete = flagFavoriteComplete;
    }

    @Override
    public long getFlagStartDate() {
        return flagStartDate;
    }

    @Override
    public void setFlagStartDate(long flagStartDate) {
        this.flagStartDate = flagStartDate;
    }

    @Override
    public long getFlagDueDate() {
        return flagDueDate;
    }

    @Override
    public void setFlagDueDate(long flagDueDate) {
        this.flagDueDate = flagDueDate;
    }

    @Override
    public long getFlagCompleteDate() {
        return flagCompleteDate;
    }

    @Override
    public void setFlagCompleteDate(long flagCompleteDate) {
        this.flagCompleteDate = flagCompleteDate;
    }

    @Override
    public long getFlagViewCompleteDate() {
        return flagViewCompleteDate;
    }

    @Override
    public void setFlagViewCompleteDate(long flagViewCompleteDate) {
        this.flagViewCompleteDate = flagViewCompleteDate;
    }

    @Override
    public long getFlagViewStartDate() {
        return flagViewStartDate;
    }

    @Override
    public void setFlagViewStartDate(long flagViewStartDate) {
        this.flagViewStartDate = flagViewStartDate;
    }

    @Override
    public long getFlagViewEndDate() {
        return flagViewEndDate;
    }

    @Override
    public void setFlagViewEndDate(long flagViewEndDate) {
        this.flagViewEndDate = flagViewEndDate;
    }

    @Override
    public long getFlagReminder() {
        return flagReminder;
    }

    @Override
    public void setFlagReminder(long flagReminder) {
        this.flagReminder = flagReminder;
    }

    @Override
    public int getFlagReminderStatus() {
        return flagReminderStatus;
    }

    public void setFlagReminderStatus(int flagReminderStatus) {
        this.flagReminderStatus = flagReminderStatus;
    }

    @Override
    public String getDisplayTo() {
        return displayTo;
    }

    @Override
    public void setDisplayTo(String displayTo) {
        this.displayTo = displayTo;
    }

    @Override
    public String getFlagInfo() {
        return flagInfo;
    }

    public void setFlagInfo(String flagInfo) {
        this.flagInfo = flagInfo;
    }

    @Override
    public int getFlagError() {
        return flagError;
    }

    public void setFlagError(int flagError) {
        this.flagError = flagError;
    }

    @Override
    public long getSignatureKey() {
        return signatureKey;
    }

    @Override
    public void setSignatureKey(long signatureKey) {
        this.signatureKey = signatureKey;
    }

    @Override
    public String getConnectedAccountId() {
        return connectedAccountId;
    }

    public void setConnectedAccountId(String connectedAccountId) {
        this.connectedAccountId = connectedAccountId;
    }

    @Override
    public String getClassification() {
        return classification;
    }

    @Override
    public void setClassification(String classification) {
        this.classification = classification;
    }

    @Override
    public String getFailedRecipients() {
        return failedRecipients;
    }

    public void setFailedRecipients(String failedRecipients) {
        this.failedRecipients = failedRecipients;
    }

    @Override
    public int getSmimeError() {
        return smimeError;
    }

    @Override
    public void setSmimeError(int smimeError) {
        this.smimeError = smimeError;
    }

    @Override
    public String getCategories() {
        return categories;
    }

    @Override
    public void setCategories(String categories) {
        this.categories = categories;
    }

    @Override
    public boolean getMarkView() {
        return markView;
    }

    @Override
    public void setMarkView(boolean markView) {
        this.markView = markView;
    }

    @Override
    public int getFlagNewMail() {
        return flagNewMail;
    }

    @Override
    public void setFlagNewMail(int flagNewMail) {
        this.flagNewMail = flagNewMail;
    }

    @Override
    public String getFromDomain() {
        return fromDomain;
    }

    @Override
    public void setFromDomain(String fromDomain) {
        this.fromDomain = fromDomain;
    }

    @Override
    public String getTextForSnippet() {
        return textForSnippet;
    }

    public void setTextForSnippet(String textForSnippet) {
        this.textForSnippet = textForSnippet;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getHtml() {
        return html;
    }

    @Override
    public void setHtml(String html) {
        this.html = html;
    }

    @Override
    public String getTextReply() {
        return textReply;
    }

    public void setTextReply(String textReply) {
        this.textReply = textReply;
    }

    @Override
    public String getHtmlReply() {
        return htmlReply;
    }

    @Override
    public void setHtmlReply(String htmlReply) {
        this.htmlReply = htmlReply;
    }

    @Override
    public long getSourceKey() {
        return sourceKey;
    }

    @Override
    public void setSourceKey(long sourceKey) {
        this.sourceKey = sourceKey;
    }

    public String getIntroText() {
        return introText;
    }

    public void setIntroText(String introText) {
        this.introText = introText;
    }

    @Override
    public int getQuotedTextStartPos() {
        return quotedTextStartPos;
    }

    @Override
    public void setQuotedTextStartPos(int quotedTextStartPos) {
        this.quotedTextStartPos = quotedTextStartPos;
    }

    @Override
    public long getDuplicatedId() {
        return duplicatedId;
    }

    @Override
    public void setDuplicatedId(long duplicatedId) {
        this.duplicatedId = duplicatedId;
    }

    @Override
    public int getFlagsTracking() {
        return flagsTracking;
    }

    @Override
    public void setFlagsTracking(int flagsTracking) {
        this.flagsTracking = flagsTracking;
    }

    @Override
    public long getLastReplyTime() {
        return lastReplyTime;
    }

    public void setLastReplyTime(long lastReplyTime) {
        this.lastReplyTime = lastReplyTime;
    }

    @Override
    public int getFlags2() {
        return flags2;
    }

    @Override
    public void setFlags2(int flags2) {
        this.flags2 = flags2;
    }

    @Override
    public long getSourceMailboxKey() {
        return sourceMailboxKey;
    }

    @Override
    public void setSourceMailboxKey(long sourceMailboxKey) {
        this.sourceMailboxKey = sourceMailboxKey;
    }

    @Override
    public String getSearchKeyword() {
        return searchKeyword;
    }

    @Override
    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    @Override
    public int getFlagCalendarLoaded() {
        return flagCalendarLoaded;
    }

    public void setFlagCalendarLoaded(int flagCalendarLoaded) {
        this.flagCalendarLoaded = flagCalendarLoaded;
    }

    @Override
    public String getIrmId() {
        return irmId;
    }

    @Override
    public void setIrmId(String irmId) {
        this.irmId = irmId;
    }

    @Override
    public String getIrmName() {
        return irmName;
    }

    @Override
    public void setIrmName(String irmName) {
        this.irmName = irmName;
    }

    @Override
    public String getIrmDescription() {
        return irmDescription;
    }

    @Override
    public void setIrmDescription(String irmDescription) {
        this.irmDescription = irmDescription;
    }

    @Override
    public String getIrmContentOwner() {
        return irmContentOwner;
    }

    public void setIrmContentOwner(String irmContentOwner) {
        this.irmContentOwner = irmContentOwner;
    }

    @Override
    public long getIrmExpiryDate() {
        return irmExpiryDate;
    }

    public void setIrmExpiryDate(long irmExpiryDate) {
        this.irmExpiryDate = irmExpiryDate;
    }

    @Override
    public long getIrmPolicyFlags() {
        return irmPolicyFlags;
    }

    @Override
    public void setIrmPolicyFlags(long irmPolicyFlags) {
        this.irmPolicyFlags = irmPolicyFlags;
    }

    @Override
    public String getFlagSubject() {
        return flagSubject;
    }

    public void setFlagSubject(String flagSubject) {
        this.flagSubject = flagSubject;
    }

    @Override
    public String getFlagType() {
        return flagType;
    }

    public void setFlagType(String flagType) {
        this.flagType = flagType;
    }

    @Override
    public int getSensitivity() {
        return sensitivity;
    }

    @Override
    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    @Override
    public long getDelaySendTime() {
        return delaySendTime;
    }

    @Override
    public void setDelaySendTime(long delaySendTime) {
        this.delaySendTime = delaySendTime;
    }

    @Override
    public int getDelaySendType() {
        return delaySendType;
    }

    @Override
    public void setDelaySendType(int delaySendType) {
        this.delaySendType = delaySendType;
    }

    @Override
    public String getServerMessageId() {
        return serverMessageId;
    }

    @Override
    public void setServerMessageId(String serverMessageId) {
        this.serverMessageId = serverMessageId;
    }

    @Override
    public String getServerInReplyTo() {
        return serverInReplyTo;
    }

    @Override
    public void setServerInReplyTo(String serverInReplyTo) {
        this.serverInReplyTo = serverInReplyTo;
    }

    @Override
    public int getFlagErrorDetail() {
        return flagErrorDetail;
    }

    public void setFlagErrorDetail(int flagErrorDetail) {
        this.flagErrorDetail = flagErrorDetail;
    }

    @Override
    public String getSmimeData() {
        return smimeData;
    }

    public void setSmimeData(String smimeData) {
        this.smimeData = smimeData;
    }

    @Override
    public String getReferredConversationIndex() {
        return referredConversationIndex;
    }

    @Override
    public void setReferredConversationIndex(String referredConversationIndex) {
        this.referredConversationIndex = referredConversationIndex;
    }

    @Override
    public long getReferredMsgDateReceived() {
        return referredMsgDateReceived;
    }

    @Override
    public void setReferredMsgDateReceived(long referredMsgDateReceived) {
        this.referredMsgDateReceived = referredMsgDateReceived;
    }

    @Override
    public String getMessageClientId() {
        return messageClientId;
    }

    @Override
    public void setMessageClientId(String messageClientId) {
        this.messageClientId = messageClientId;
    }

    @Override
    public int getTryCount() {
        return tryCount;
    }

    @Override
    public void setTryCount(int tryCount) {
        this.tryCount = tryCount;
    }

    @Override
    public String getLinkEwsId() {
        return linkEwsId;
    }

    public void setLinkEwsId(String linkEwsId) {
        this.linkEwsId = linkEwsId;
    }

    /**
     * The stored list itself is returned, not a copy, so changes made through it change this
     * object's attachments. The result is null until setAttachments has run.
     */
    @Override
    public List<AttachmentEntity> getAttachments() {
        return attachments;
    }

    @Override
    public void setAttachments(List<? extends AttachmentEntity> attachments) {
        // The caller's list reference is kept as given, so the caller and this object share one
        // list afterwards. Later edits on either side are visible to both.
        this.attachments = (List<AttachmentEntity>) attachments;
    }

    @Override
    public int getDeleteFlags() {
        return deleteFlags;
    }

    public void setDeleteFlags(int deleteFlags) {
        this.deleteFlags = deleteFlags;
    }

    /**
     * tmpCollectionId has no initializer and is null until set, which matches the Nullable
     * annotation on this getter.
     */
    @Nullable
    public String getTmpCollectionId() {
        return tmpCollectionId;
    }

    public void setTmpCollectionId(String tmpCollectionId) {
        this.tmpCollectionId = tmpCollectionId;
    }

    @Override
    public long getHistoryId() {
        return historyId;
    }

    public void setHistoryId(long historyId) {
        this.historyId = historyId;
    }

    /**
     * gmailLabels has no initializer, so this returns null, not an empty list, until
     * setGmailLabels is called. The stored list is returned directly.
     */
    @Override
    public List<GmailLabel> getGmailLabels() {
        return gmailLabels;
    }

    @Override
    public void setGmailLabels(List<GmailLabel> gmailLabels) {
        this.gmailLabels = gmailLabels;
    }

    @Override
    @Nullable
    public String getChangeKey() {
        return changeKey;
    }

    /**
     * A null argument is accepted and stored as given, which matches the Nullable return of
     * getChangeKey.
     */
    public void setChangeKey(@Nullable String changeKey) {
        this.changeKey = changeKey;
    }

    @Override
    @Nullable
    public MessageType getMessageType() {
        // This returns MessageType.Other on a new object. It returns null only after
        // setMessageType(null) has been called.
        return messageType;
    }

    @Override
    public void setMessageType(@Nullable MessageType messageType) {
        this.messageType = messageType;
    }

    @Override
    public int getInboxCategory() {
        return inboxCategory;
    }

    @Override
    public void setInboxCategory(int inboxCategory) {
        this.inboxCategory = inboxCategory;
    }

    @Override
    public String getDraftId() {
        return draftId;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    @Override
    public String getMessageReferences() {
        return messageReferences;
    }

    @Override
    public void setMessageReferences(String messageReferences) {
        this.messageReferences = messageReferences;
    }

    @Override
    public int getFlagsDMS() {
        return flagsDMS;
    }

    public void setFlagsDMS(int flagsDMS) {
        this.flagsDMS = flagsDMS;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String getNrlLink() {
        return nrlLink;
    }

    public void setNrlLink(String nrlLink) {
        this.nrlLink = nrlLink;
    }

    /**
     * The result is true only when isGmail(), which comes through MessageEntity because this class
     * does not declare it, reports true and serverId is neither null nor zero-length.
     * TextUtils.isEmpty treats both of those cases alike. The Gmail check runs first, so serverId
     * is never looked at for other messages.
     */
    public boolean isGmailAndSyncToServer() {
        if (!isGmail()) {
            return false;
        }

        if (TextUtils.isEmpty(serverId)) {
            return false;
        }

        return true;
    }

    @Override
    public boolean isRemote() {
        // This tests bit 2 of flags2, not flags, so setFlags has no effect on it. For example,
        // flags2 values 2 or 3 give true, while 1 or 4 give false.
        return (flags2 & 2) != 0;
    }

    @Override
    public boolean getFocusedInbox() {
        return focusedInbox;
    }

    @Override
    public void setFocusedInbox(boolean focusedInbox) {
        this.focusedInbox = focusedInbox;
    }

    @Override
    public long getMetaGraphKey() {
        // This returns -1 on a new object, following the field's initializer, until
        // setMetaGraphKey stores a real key.
        return metaGraphKey;
    }

    @Override
    public void setMetaGraphKey(long metaGraphKey) {
        this.metaGraphKey = metaGraphKey;
    }

    public boolean getNeedToHtmlFetch() {
        return needToHtmlFetch;
    }

    public void setNeedToHtmlFetch(boolean needToHtmlFetch) {
        this.needToHtmlFetch = needToHtmlFetch;
    }

    @Override
    public int getFlagMimeLoaded() {
        return flagMimeLoaded;
    }

    public void setFlagMimeLoaded(int flagMimeLoaded) {
        this.flagMimeLoaded = flagMimeLoaded;
    }

    /**
     * bodyFormatFromMIME is declared here with its own accessors instead of among the other
     * fields. It defaults to false, and its accessors carry no Override annotation.
     */
    private boolean bodyFormatFromMIME;
    public boolean getBodyFormatFromMIME() {
        return bodyFormatFromMIME;
    }
    public void setBodyFormatFromMIME(boolean value) {
        bodyFormatFromMIME = value;
    }

    @Override
    public String getPrimaryMessageId() {
        return primaryMessageId;
    }

    @Override
    @Nullable
    public String getSourceOrgMessageId() {
        return sourceOrgMessageId;
    }

    @Override
    public void setSourceOrgMessageId(@Nullable String sourceOrgMessageId) {
        this.sourceOrgMessageId = sourceOrgMessageId;
    }

    @Override
    public void setPrimaryMessageId(String value) {
        this.primaryMessageId = value;
    }

    @Override
    public int getMessageAttribute() {
        return messageAttribute;
    }

    @Override
    public void setMessageAttribute(int messageAttribute) {
        this.messageAttribute = messageAttribute;
    }

    @Override
    public long getId() {
        // This returns -1 (NO_MESSAGE) on a new object until setId assigns a value.
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @NonNull
    @Override
    public PriorityFocusInbox getPriorityFocusInbox() {
        return priorityFocusInbox;
    }

    /**
     * The NonNull annotation on the parameter is not checked at runtime by this code. A null
     * passed here would be stored, and the getter would then return null despite its own NonNull
     * annotation.
     */
    @Override
    public void setPriorityFocusInbox(@NonNull PriorityFocusInbox priorityFocusInbox) {
        this.priorityFocusInbox = priorityFocusInbox;
    }

    @Override
    public long getSendMailAsId() {
        return sendMailAsId;
    }

    @Override
    public void setSendMailAsId(long sendMailAsId) {
        this.sendMailAsId = sendMailAsId;
    }

    @Nullable
    @Override
    public AiSummary getAiSummary() {
        // aiSummary has no initializer and is null until setAiSummary stores a value, which
        // matches the Nullable annotation.
        return aiSummary;
    }

    @Override
    public void setAiSummary(@Nullable AiSummary aiSummary) {
        this.aiSummary = aiSummary;
    }

    @Nullable
    @Override
    public AiFeedBack getAiFeedBack() {
        // aiFeedback and aiExtractionFeedback have the same type but are separate fields with
        // separate setters. Writing through setAiFeedBack never changes what
        // getAiExtractionFeedBack returns.
        return aiFeedback;
    }

    public void setAiFeedBack(@Nullable AiFeedBack aiFeedBack) {
        this.aiFeedback = aiFeedBack;
    }

    @Nullable
    @Override
    public AiEmailStatus getAiEmailStatus() {
        // aiEmailStatus has no initializer, so this is null on a new object.
        return aiEmailStatus;
    }

    @Override
    public void setAiEmailStatus(@Nullable AiEmailStatus aiEmailStatus) {
        this.aiEmailStatus = aiEmailStatus;
    }

    @Nullable
    @Override
    public AiExtraction getAiExtraction() {
        // aiExtraction has no initializer, so this is null on a new object until setAiExtraction
        // runs.
        return aiExtraction;
    }

    public void setAiExtraction(@Nullable AiExtraction aiExtraction) {
        this.aiExtraction = aiExtraction;
    }

    @NonNull
    @Override
    public List<IgnoreTaskId> getUnifiedIgnoreTaskIds() {
        // The stored list is returned directly. On a new object it is the immutable empty list
        // from the field's initializer, so calling add on it throws.
        return unifiedIgnoreTaskIds;
    }

    public void setUnifiedIgnoreTaskIds(@NonNull List<IgnoreTaskId> ignoreTaskIds) {
        // The list is stored by reference without a null check, so the caller and this object
        // share it afterwards. Passing null would break the NonNull promise the getter makes.
        this.unifiedIgnoreTaskIds = ignoreTaskIds;
    }

    @NotNull
    @Override
    public List<@NotNull IgnoreEventId> getUnifiedIgnoreEventIds() {
        // As with the task ids, this returns the stored reference itself, starting from the
        // immutable empty list.
        return unifiedIgnoreEventIds;
    }

    public void setUnifiedIgnoreEventIds(@NotNull List<@NotNull IgnoreEventId> ignoreEventIds) {
        // The list is stored by reference and the NotNull annotations are not enforced here, so
        // the caller decides what the getter later returns.
        this.unifiedIgnoreEventIds = ignoreEventIds;
    }

    @Nullable
    @Override
    public AiFeedBack getAiExtractionFeedBack() {
        // This is null until setAiExtractionFeedBack runs. It is kept apart from the feedback
        // returned by getAiFeedBack.
        return aiExtractionFeedback;
    }

    public void setAiExtractionFeedBack(@Nullable AiFeedBack feedBack) {
        this.aiExtractionFeedback = feedBack;
    }

    @Override
    public long getAiSummaryRequestTime() {
        // This returns 0 on a new object, since the field has no initializer and
        // setAiSummaryRequestTime is the only writer.
        return aiSummaryRequestTime;
    }

    @Override
    public void setAiSummaryRequestTime(long aiSummaryRequestTime) {
        this.aiSummaryRequestTime = aiSummaryRequestTime;
    }

    @Override
    public boolean getUseFastFetch() {
        // This is false on a new object and changes only through setUseFastFetch.
        return useFastFetch;
    }

    @Override
    public void setUseFastFetch(boolean fastFetch) {
        this.useFastFetch = fastFetch;
    }

    @Override
    public long getRfc822size() {
        // rfc822Size has no initializer, so this returns 0 until setRfc822size stores a size. The
        // setter accepts any long, including negative values.
        return rfc822Size;
    }

    @Override
    public void setRfc822size(long rfcSize) {
        this.rfc822Size = rfcSize;
    }
}
