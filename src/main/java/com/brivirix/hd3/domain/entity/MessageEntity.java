/*
 * Mutable record of one message as the app stores and syncs it. It holds addresses, bodies, server
 * and conversation ids, follow-up and reminder dates, S/MIME and Irm fields, Gmail labels and AI
 * results. Most members are plain getters and setters. The default methods derive states from a
 * few fields: bits of flags and flags2, deleteFlags, the meeting info and the message type. The
 * authority constant is the mail provider authority, which MailboxEntity also returns for mail.
 * getAllAddresses merges the three recipient fields into one ordered set.
 */
package com.brivirix.hd3.domain.entity;

import androidx.annotation.NonNull;
import com.brivirix.hd3.domain.model.GmailLabel;
import com.brivirix.hd3.domain.model.MessageType;
import com.brivirix.hd3.domain.model.PriorityFocusInbox;
import com.brivirix.hd3.domain.utils.mime.mail.Address;
import com.brivirix.hd3.domain.utils.mime.mail.Part;
import com.rework.foundation.model.ai.AiEmailStatus;
import com.rework.foundation.model.ai.AiExtraction;
import com.rework.foundation.model.ai.AiFeedBack;
import com.rework.foundation.model.ai.AiSummary;
import com.rework.foundation.model.ai.IgnoreEventId;
import com.rework.foundation.model.ai.IgnoreTaskId;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import so.rework.app.desktop.BuildConfig;

public interface MessageEntity {
    int getLoadingStatus();
    boolean isSMS();
    /**
     * This boolean overload sits beside setFlags(int), so a call with an int argument binds to the
     * int form.
     */
    void setFlags(boolean quotedReply, boolean quotedForward);
    boolean isEncrypted();
    boolean isSigned();
    boolean isSignOrEncrypted();
    String getDisplayName();
    void setDisplayName(String displayName);
    long getTimeStamp();
    void setTimeStamp(long timeStamp);
    long getSenderTimeStamp();
    void setSenderTimeStamp(long senderTimeStamp);
    String getSubject();
    void setSubject(String subject);
    boolean getFlagRead();
    void setFlagRead(boolean flagRead);
    boolean getFlagSeen();
    void setFlagSeen(boolean flagSeen);
    int getFlagLoaded();
    void setFlagLoaded(int flagLoaded);
    int getFlagFavorite();
    void setFlagFavorite(int flagFavorite);
    boolean getFlagAttachment();
    void setFlagAttachment(boolean flagAttachment);
    boolean getFlagInlineAttachments();
    void setFlagInlineAttachments(boolean flagInlineAttachments);
    boolean getNotUpdateMailbox();
    void setNotUpdateMailbox(boolean notUpdateMailbox);
    String getNewCategories();
    void setNewCategories(String newCategories);
    Part getTmpMeetingPart();
    void setTmpMeetingPart(Part tmpMeetingPart);
    int getFlags();
    void setFlags(int flags);
    String getServerId();
    void setServerId(String serverId);
    long getServerTimeStamp();
    void setServerTimeStamp(long serverTimeStamp);
    int getDraftInfo();
    void setDraftInfo(int draftInfo);
    String getMessageId();
    void setMessageId(String messageId);
    String getMessageHeader();
    void setMessageHeader(String messageHeader);
    long getMainMailboxKey();
    void setMainMailboxKey(long mainMailboxKey);
    long getMailboxKey();
    void setMailboxKey(long mailboxKey);
    long getAccountKey();
    void setAccountKey(long accountKey);
    String getFrom();
    void setFrom(String from);
    String getFromAddress();
    void setFromAddress(String fromAddress);
    String getTo();
    void setTo(String to);
    String getCc();
    void setCc(String cc);
    String getBcc();
    void setBcc(String bcc);
    String getReplyTo();
    void setReplyTo(String replyTo);
    String getMeetingInfo();
    void setMeetingInfo(String meetingInfo);
    String getSnippet();
    void setSnippet(String snippet);
    String getProtocolSearchInfo();
    void setProtocolSearchInfo(String protocolSearchInfo);
    String getSyncData();
    void setSyncData(String syncData);
    String getServerConversationId();
    void setServerConversationId(String serverConversationId);
    String getPriority();
    void setPriority(String priority);
    int getSmimeFlags();
    void setSmimeFlags(int smimeFlags);
    int getFetchErrFlags();
    void setFetchErrFlags(int fetchErrFlags);
    int getBodyType();
    void setBodyType(int bodyType);
    String getNewMeetingInfo();
    void setNewMeetingInfo(String newMeetingInfo);
    void setLoadingStatus(int loadingStatus);
    String getThreadTopic();
    void setThreadTopic(String threadTopic);
    String getConversationId();
    void setConversationId(String conversationId);
    String getConversationIndex();
    void setConversationIndex(String conversationIndex);
    int getSmimeSignatureState();
    void setSmimeSignatureState(int smimeSignatureState);
    boolean getFlagFavoriteComplete();
    void setFlagFavoriteComplete(boolean flagFavoriteComplete);
    long getFlagStartDate();
    void setFlagStartDate(long flagStartDate);
    long getFlagDueDate();
    void setFlagDueDate(long flagDueDate);
    long getFlagCompleteDate();
    void setFlagCompleteDate(long flagCompleteDate);
    long getFlagViewCompleteDate();
    void setFlagViewCompleteDate(long flagViewCompleteDate);
    long getFlagViewStartDate();
    void setFlagViewStartDate(long flagViewStartDate);
    long getFlagViewEndDate();
    void setFlagViewEndDate(long flagViewEndDate);
    long getFlagReminder();
    void setFlagReminder(long flagReminder);
    int getFlagReminderStatus();
    void setFlagReminderStatus(int flagReminderStatus);
    String getDisplayTo();
    void setDisplayTo(String displayTo);
    String getFlagInfo();
    void setFlagInfo(String flagInfo);
    int getFlagError();
    void setFlagError(int flagError);
    long getSignatureKey();
    void setSignatureKey(long signatureKey);
    String getConnectedAccountId();
    void setConnectedAccountId(String connectedAccountId);
    String getClassification();
    void setClassification(String classification);
    String getFailedRecipients();
    void setFailedRecipients(String failedRecipients);
    int getSmimeError();
    void setSmimeError(int smimeError);
    String getCategories();
    void setCategories(String categories);
    boolean getMarkView();
    void setMarkView(boolean markView);
    int getFlagNewMail();
    void setFlagNewMail(int flagNewMail);
    String getFromDomain();
    void setFromDomain(String fromDomain);
    String getTextForSnippet();
    void setTextForSnippet(String textForSnippet);
    String getText();
    void setText(String text);
    String getHtml();
    void setHtml(String html);
    String getTextReply();
    void setTextReply(String textReply);
    String getHtmlReply();
    void setHtmlReply(String htmlReply);
    long getSourceKey();
    void setSourceKey(long sourceKey);
    String getIntroText();
    void setIntroText(String introText);
    int getQuotedTextStartPos();
    void setQuotedTextStartPos(int quotedTextStartPos);
    long getDuplicatedId();
    void setDuplicatedId(long duplicatedId);
    int getFlagsTracking();
    void setFlagsTracking(int flagsTracking);
    long getLastReplyTime();
    void setLastReplyTime(long lastReplyTime);
    int getFlags2();
    void setFlags2(int flags2);
    long getSourceMailboxKey();
    void setSourceMailboxKey(long sourceMailboxKey);
    String getSearchKeyword();
    void setSearchKeyword(String searchKeyword);
    int getFlagCalendarLoaded();
    void setFlagCalendarLoaded(int flagCalendarLoaded);
    String getIrmId();
    void setIrmId(String irmId);
    String getIrmName();
    void setIrmName(String irmName);
    String getIrmDescription();
    void setIrmDescription(String irmDescription);
    String getIrmContentOwner();
    void setIrmContentOwner(String irmContentOwner);
    long getIrmExpiryDate();
    void setIrmExpiryDate(long irmExpiryDate);
    long getIrmPolicyFlags();
    void setIrmPolicyFlags(long irmPolicyFlags);
    String getFlagSubject();
    void setFlagSubject(String flagSubject);
    String getFlagType();
    void setFlagType(String flagType);
    int getSensitivity();
    void setSensitivity(int sensitivity);
    long getDelaySendTime();
    void setDelaySendTime(long delaySendTime);
    int getDelaySendType();
    void setDelaySendType(int delaySendType);
    String getServerMessageId();
    void setServerMessageId(String serverMessageId);
    String getServerInReplyTo();
    void setServerInReplyTo(String serverInReplyTo);
    int getFlagErrorDetail();
    void setFlagErrorDetail(int flagErrorDetail);
    String getSmimeData();
    void setSmimeData(String smimeData);
    String getReferredConversationIndex();
    void setReferredConversationIndex(String referredConversationIndex);
    long getReferredMsgDateReceived();
    void setReferredMsgDateReceived(long referredMsgDateReceived);
    String getMessageClientId();
    void setMessageClientId(String messageClientId);
    int getTryCount();
    void setTryCount(int tryCount);
    String getLinkEwsId();
    void setLinkEwsId(String linkEwsId);
    List<AttachmentEntity> getAttachments();
    /**
     * Accepts a list of any AttachmentEntity subtype, while getAttachments returns
     * List<AttachmentEntity>.
     */
    void setAttachments(List<? extends AttachmentEntity> attachments);
    int getDeleteFlags();
    void setDeleteFlags(int deleteFlags);
    @Nullable String getTmpCollectionId();
    void setTmpCollectionId(String tmpCollectionId);
    long getHistoryId();
    void setHistoryId(long historyId);
    List<GmailLabel> getGmailLabels();
    void setGmailLabels(List<GmailLabel> gmailLabels);
    @Nullable String getChangeKey();
    void setChangeKey(@Nullable String changeKey);
    @Nullable MessageType getMessageType();
    void setMessageType(@Nullable MessageType messageType);
    int getInboxCategory();
    void setInboxCategory(int inboxCategory);
    String getDraftId();
    void setDraftId(String draftId);
    String getMessageReferences();
    void setMessageReferences(String messageReferences);
    int getFlagsDMS();
    void setFlagsDMS(int flagsDMS);
    String getUid();
    void setUid(String uid);
    String getNrlLink();
    void setNrlLink(String nrlLink);
    boolean isGmailAndSyncToServer();
    boolean isRemote();
    boolean getFocusedInbox();
    void setFocusedInbox(boolean focusedInbox);
    long getMetaGraphKey();
    void setMetaGraphKey(long metaGraphKey);
    boolean getNeedToHtmlFetch();
    void setNeedToHtmlFetch(boolean needToHtmlFetch);
    int getFlagMimeLoaded();
    void setFlagMimeLoaded(int flagMimeLoaded);
    boolean getBodyFormatFromMIME();
    void setBodyFormatFromMIME(boolean value);
    String getPrimaryMessageId();
    @Nullable String getSourceOrgMessageId();
    void setSourceOrgMessageId(@Nullable String sourceOrgMessageId);
    void setPrimaryMessageId(String value);
    int getMessageAttribute();
    void setMessageAttribute(int messageAttribute);
    long getId();
    void setId(long id);
    /**
     * Annotated non-null: implementations must never return null from this getter nor accept null
     * in its setter, and the same holds for the ignore-id lists below.
     */
    @NonNull PriorityFocusInbox getPriorityFocusInbox();
    void setPriorityFocusInbox(@NonNull PriorityFocusInbox priorityFocusInbox);
    long getSendMailAsId();
    void setSendMailAsId(long sendMailAsId);
    @Nullable AiSummary getAiSummary();
    void setAiSummary(@Nullable AiSummary aiSummary);
    @Nullable AiFeedBack getAiFeedBack();
    void setAiFeedBack(@Nullable AiFeedBack aiFeedBack);
    @Nullable AiEmailStatus getAiEmailStatus();
    void setAiEmailStatus(@Nullable AiEmailStatus aiEmailStatus);
    @Nullable AiExtraction getAiExtraction();
    void setAiExtraction(@Nullable AiExtraction aiExtraction);
    @NonNull List<IgnoreTaskId> getUnifiedIgnoreTaskIds();
    void setUnifiedIgnoreTaskIds(@NonNull List<IgnoreTaskId> ignoreTaskIds);
    /**
     * Type-use annotations require both the list and each IgnoreEventId in it to be non-null.
     */
    @NotNull List<@NotNull IgnoreEventId> getUnifiedIgnoreEventIds();
    void setUnifiedIgnoreEventIds(@NotNull List<@NotNull IgnoreEventId> ignoreEventIds);
    @Nullable AiFeedBack getAiExtractionFeedBack();
    void setAiExtractionFeedBack(@Nullable AiFeedBack feedBack);
    long getAiSummaryRequestTime();
    void setAiSummaryRequestTime(long aiSummaryRequestTime);
    boolean getUseFastFetch();
    void setUseFastFetch(boolean fastFetch);
    long getRfc822size();
    void setRfc822size(long rfcSize);

    /** The sync authority of mail. */
    String authority = BuildConfig.PACKAGE_NAME + ".provider";

    /**
     * Returns the same constant that MailboxEntity.getAuthorityWithMailboxKind uses for kind 1 and
     * for unknown kinds.
     */
    static String getAuthority() {
        return authority;
    }

    default boolean isGmail() {
        // Compares by identity with the enum constant, so a null message type gives false.
        return getMessageType() == MessageType.Gmail;
    }

    default boolean isSaved() {
        // Only a positive id counts as saved, so 0 and negative ids give false.
        return getId() > 0;
    }

    /** A draft that lives on the server (flag 0x20) or is being synced there (flag 0x40). */
    default boolean isRemoteDraft() {
        // Mask 0x60 covers both 0x20 and 0x40, so either bit is enough.
        return (getFlags() & 0x60) != 0;
    }

    /** flags2 bit 0x20000: the message may not be sent on smartly (RSS items), only as a whole. */
    default boolean isOnlySendNormalOriginalMail() {
        return (getFlags2() & 0x20000) != 0;
    }

    default boolean isDraftSyncing() {
        // Tests 0x40 only. For example, flags 0x40 makes this and isRemoteDraft true, while flags
        // 0x20 makes only isRemoteDraft true.
        return (getFlags() & 0x40) != 0;
    }

    /** A meeting request or response, which carries its meeting info. */
    default boolean isMeetingMail() {
        // Null and empty meeting info both give false, and getMeetingInfo is read twice.
        return getMeetingInfo() != null && !getMeetingInfo().isEmpty();
    }
    /** Flag bit 1 marks a message replied to, bit 2 one forwarded. */
    default boolean isAnswered() {
        return (getFlags() & 0x1) != 0;
    }

    default boolean isForward() {
        // Independent of bit 0x1, so flags 0x3 makes a message both answered and forwarded.
        return (getFlags() & 0x2) != 0;
    }

    default boolean isSMIMESecured() {
        // Built only from isEncrypted and isSigned; isSignOrEncrypted is a separate method that
        // each implementation defines on its own.
        return isEncrypted() || isSigned();
    }

    /** deleteFlags 2 marks a message deleted for good rather than moved to the trash. */
    default boolean isPermanentDelete() {
        // Only exactly 2 counts, so any other non-zero deleteFlags value gives false.
        return getDeleteFlags() == 2;
    }

    /** Every recipient address (to, cc and bcc), without names. */
    default Set<String> getAllAddresses() {
        // LinkedHashSet drops duplicates and keeps the order in which addresses are first seen, so
        // an address found in both to and cc appears once, at its to position.
        Set<String> addresses = new LinkedHashSet<>();
        for (String list : new String[]{getTo(), getCc(), getBcc()}) {
            // to, cc and bcc are tokenized in that order. Duplicates are removed by exact String
            // equality of whatever the tokenizer returns.
            addresses.addAll(Arrays.asList(Address.tokenizeAddresses(list)));
        }
        return addresses;
    }
}
