/*
 * Assigns conversation (thread) ids to batches of messages for one account, in one of three modes
 * chosen by setTarget: normal email grouped by thread topic and address overlap, MIME grouped by
 * Message-Id, In-Reply-To and References headers, or SMS grouped by sender. generate(List) walks
 * the repository's per-message candidate lists. For each message without an id it asks
 * searchMessage for a matching candidate's id, then the in-batch CacheConversationIds, and finally
 * mints a fresh id with makeConversationIdString. Configuration (target, prefix, rebuild) must be
 * set before generate, and it persists on the instance between calls, as does the cached
 * own-address set.
 */
package com.brivirix.hd3.data.message;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import com.google.android.mail.common.base.Splitter;
import com.google.android.mail.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.manager.IConversationIdGenerator;
import com.brivirix.hd3.domain.manager.IThreadTopicGenerator;
import com.brivirix.hd3.domain.model.EmailRef;
import com.brivirix.hd3.domain.model.EmailRefList;
import com.brivirix.hd3.domain.repository.AccountRepository;
import com.brivirix.hd3.domain.repository.MessageRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class ConversationIdGenerator implements IConversationIdGenerator {
    private static final String TAG = ConversationIdGenerator.class.getSimpleName();

    /**
     * Static, so the counter is shared by every instance and keeps running across batches and
     * accounts; makeConversationIdString formats it into each new id and wraps it.
     */
    private static int sGenCount = 0;
    private final MessageRepository mMessageRepository;
    /**
     * Holds the list last passed to generate(List); when rebuild is on, every entry has its id
     * cleared before matching.
     */
    private List<? extends MessageEntity> mMessages;
    private final long mAccountId;
    /**
     * Own addresses (account address plus parsed alias) are computed lazily on the first message
     * that needs an id and then kept for the life of this instance, so a later change to the
     * account is not picked up here.
     */
    private HashSet<String> mSelf = null;
    private final DomainFactory mDomainFactory;
    private final AccountRepository mAccountRepository;

    // true 일 경우 기존 conversationId를 무시하고, 새롭게 만듬.
    private boolean mRebuild;
    /**
     * When non-null, this is prepended to every newly minted id; updateConversationId can also
     * prepend it to a reused id.
     */
    private String mPrefix;
    /**
     * Only consulted when rebuild is on: if true, a reused id that lacks the prefix gets it
     * prepended.
     */
    private boolean mAlwaysPrefix;
    /**
     * Cleared at the start of every generate(List), so entries only link messages within one
     * batch.
     */
    private final CacheConversationIds cacheConversationIds = new CacheConversationIds();

    // 0 : Email(normal), 1 : Mime, 2 : SMS
    private int mTarget;

    /**
     * Both repositories are fetched once from the factory. The defaults are: no rebuild, no
     * prefix, target 0 (normal email).
     */
    public ConversationIdGenerator(DomainFactory domainFactory, long accountId) {
        mDomainFactory = domainFactory;
        mAccountRepository = domainFactory.getAccountRepository();
        mMessageRepository = domainFactory.getMessageRepository();
        mAccountId = accountId;
        mRebuild = false;
        mPrefix = null;
        mAlwaysPrefix = false;
        mTarget = 0;
    }

    /**
     * With force false, the prefix only reaches newly minted ids. With force true and rebuild on,
     * found ids without it are prefixed as well.
     */
    public void setPrefix(String prefix, boolean force) {
        mPrefix = prefix;
        mAlwaysPrefix = force;
    }

    public void setRebuild(boolean rebuild) {
        mRebuild = rebuild;
    }

    /**
     * Out-of-range values fall back to 0; for example setTarget(5) and setTarget(-1) both select
     * normal email.
     */
    public void setTarget(int target) {
        mTarget = target;
        if (mTarget > 2 || mTarget < 0) {
            mTarget = 0;
        }
    }

    /**
     * Accumulates a selection string and its positional arguments. isValid reports true once at
     * least one argument has been added, whatever the selection text holds.
     */
    private class EmailMimeQueryInfo {
        private StringBuffer selection = new StringBuffer();
        private ArrayList<String> selectionArgs = new ArrayList<>();

        public StringBuffer appendSelection(String text) {
            return selection.append(text);
        }

        public ArrayList<String> appendSelectionArgs(String selectionArg) {
            selectionArgs.add(selectionArg);
            return selectionArgs;
        }

        public String getSelection() {
            return selection.toString();
        }

        public String[] getSelectionArgs() {
            return selectionArgs.toArray(new String[0]);
        }

        public boolean isValid() {
            return selectionArgs.size() > 0;
        }
    }

    /**
     * Skips the repository query and returns an empty list when the message has none of
     * References, Message-Id or In-Reply-To to match on.
     */
    private List<EmailRef> findForMimeMessage(MessageEntity msg, long accountId) {
        if (TextUtils.isEmpty(msg.getMessageReferences())
                && TextUtils.isEmpty(msg.getServerMessageId())
                && TextUtils.isEmpty(msg.getServerInReplyTo())) {
            return Collections.emptyList();
        }
        return mMessageRepository.findConversationIdForMimeMessage(msg, accountId);
    }

    /**
     * With no thread topic there is nothing to match candidates on, so an empty list is returned
     * without querying.
     */
    private List<EmailRef> findForNormalMessage(MessageEntity msg, long accountId) {
        if (TextUtils.isEmpty(msg.getThreadTopic())) {
            return Collections.emptyList();
        }
        return mMessageRepository.findConversationIdForNormalMessage(msg, accountId);
    }

    /**
     * Splits one header value into individual addresses and adds them to output. Null output or an
     * empty value is a no-op, and duplicates collapse because output is a set.
     */
    private void extractMaliciousAddress(HashSet<String> output, String addresses) {
        if (null == output || TextUtils.isEmpty(addresses)) {
            return;
        }

        // Checks run in a fixed order. Any value with '@' is parsed as email even if it also
        // contains "MOBILE". A value of digits only is added verbatim. Anything else, such as
        // "+8210..." (the '+' is not a digit), goes through the RFC 822 tokenizer as the last
        // resort.
        if (isEmailAddress(addresses)) {
            parseEmailAddress(output, addresses);

        } else if (isEASPhoneNumber(addresses)) {
            parsePhoneNumber(output, addresses);

        } else if (isPurePhoneNumber(addresses)) {
            output.add(addresses);

        } else {
            parseEmailAddress(output, addresses);
        }
    }

    private boolean isEASPhoneNumber(String value) {
        return value.contains("MOBILE");
    }

    private boolean isEmailAddress(String value) {
        return value.contains("@");
    }

    /**
     * Returns true for an empty string, but extractMaliciousAddress has already rejected empty
     * input before calling it.
     */
    private boolean isPurePhoneNumber(String value) {
        final int len = value.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each tokenized address is lower-cased, so comparisons later in containsAddress are
     * effectively case-insensitive for parsed addresses.
     */
    private void parseEmailAddress(HashSet<String> output, String addresses) {
        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(addresses);
        for (int i = 0; i < tokens.length; i++) {
            Rfc822Token token = tokens[i];
            String address = token.getAddress();
            output.add(address.toLowerCase());
        }
    }

    /**
     * A null parse is logged and ignored. Only a two-element result contributes, and only its
     * second element (when non-null) is added.
     */
    private void parsePhoneNumber(HashSet<String> output, String phone) {
        String[] sms = Strings.parseSMSAddressOne(phone);
        if (sms == null) {
            LogTimber.tag(TAG).w("invalid phone number: " + phone);
            return;
        }
        if (sms.length == 2) {
            if (sms[1] != null) {
                output.add(sms[1]);
            }
        }
    }

    /**
     * The account's main address is added as returned by the repository. The alias string goes
     * through the same parsing as message headers. A missing account yields an empty set.
     */
    private HashSet<String> extractOneselfAddress() {
        HashSet<String> oneself = new HashSet<>();
        AccountEntity account = mAccountRepository.getAccount(mAccountId);
        if (account != null) {
            oneself.add(account.getEmailAddress());
            extractMaliciousAddress(oneself, account.getAlias());
        }
        return oneself;
    }

    /**
     * Senders are the union of From and Reply-To, so a reply addressed via Reply-To still matches.
     */
    private HashSet<String> extractSenderMaliciousAddress(MessageEntity msg) {
        HashSet<String> addressList = new HashSet<>();

        extractMaliciousAddress(addressList, msg.getFrom());
        extractMaliciousAddress(addressList, msg.getReplyTo());

        return addressList;
    }

    /**
     * Receivers are the union of To and Cc; Bcc is not considered.
     */
    private HashSet<String> extractReceiverMaliciousAddress(MessageEntity msg) {
        HashSet<String> addressList = new HashSet<>();

        extractMaliciousAddress(addressList, msg.getTo());
        extractMaliciousAddress(addressList, msg.getCc());

        return addressList;
    }

    /**
     * Linear exact-match scan; null set or null string gives false.
     */
    private boolean containsAddress(HashSet<String> srcAddressList, String targetAddressString) {
        boolean ret = false;

        if (srcAddressList == null || targetAddressString == null) {
            return ret;
        }

        for (String add : srcAddressList) {
            ret = targetAddressString.equals(add);

            if (ret == true) {
                break;
            }
        }
        return ret;
    }

    /**
     * True when the two sets share at least one element. Either set being null or empty gives
     * false.
     */
    private boolean containsAddress(HashSet<String> srcAddressList, HashSet<String> targetAddressString) {
        boolean ret = false;

        if (srcAddressList == null || targetAddressString == null) {
            return ret;
        }

        for (String add : targetAddressString) {
            ret = containsAddress(srcAddressList, add);
            if (ret == true) {
                break;
            }
        }
        return ret;
    }

    /**
     * Builds prefix + "A" + account id + "C" + four-digit counter + "U" + 32 upper-case hex
     * digits. For example, with no prefix, account 7 and counter 12, the result is "A7C0012U"
     * followed by the UUID without hyphens.
     */
    private String makeConversationIdString(long accountId) {
        StringBuffer sb = new StringBuffer();
        String uuid = UUID.randomUUID().toString().toUpperCase().replace("-", "");

        if (mPrefix != null) {
            sb.append(mPrefix);
        }
        sb.append("A");
        sb.append(accountId);
        sb.append("C");
        // The counter is formatted before it is incremented; the check below resets it to 0 once
        // it reaches 9999, so the formatted part runs 0000 to 9998.
        sb.append( String.format("%04d", sGenCount++) );
        sb.append("U");
        sb.append(uuid);

        if(sGenCount >= 9999) {
            sGenCount = 0;
        }
        return sb.toString();
    }

    /**
     * Tries four address patterns and then a subject rule, returning on the first hit. For
     * example, source senders {a}, receivers {b} against target senders {b}, receivers {a} fails
     * the first test but hits the swapped (reply) test.
     */
    private boolean isGroupableMessage(boolean isEqualsAbbreviationSubject,
                                       HashSet<String> oneselfAddress,
                                       HashSet<String> srcSenders,
                                       HashSet<String> srcReceivers,
                                       HashSet<String> targetSenders,
                                       HashSet<String> targetReceivers) {

        boolean isHit = false;

        // senders match senders and receivers match receivers
        isHit = containsAddress(srcSenders, targetSenders) && containsAddress(srcReceivers, targetReceivers);
        if (isHit == true) {
            return true;
        }

        // senders and receivers swapped (reply)
        isHit = containsAddress(srcSenders, targetReceivers) && containsAddress(srcReceivers, targetSenders);
        if (isHit == true) {
            return true;
        }

        // source sender among target receivers, receivers shared
        isHit = containsAddress(srcSenders, targetReceivers) && containsAddress(srcReceivers, targetReceivers);
        if (isHit == true) {
            return true;
        }

        // target sender among source receivers, receivers shared
        isHit = containsAddress(srcReceivers, targetSenders) && containsAddress(srcReceivers, targetReceivers);
        if (isHit == true) {
            return true;
        }

        // 제목이 일치할 경우, self 를 제외한 수신자가 겹치면 같은 대화로 본다.
        if (isEqualsAbbreviationSubject) {
            // Own addresses are dropped first, so a message only shares the user as recipient does
            // not count as a receiver overlap; if nothing remains, the rule cannot hit.
            HashSet<String> excludedReceiver = getAddressListExclude(srcReceivers, oneselfAddress);

            if (!excludedReceiver.isEmpty() && containsAddress(excludedReceiver, targetReceivers) == true) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a new set of src minus every element equal to one in exclude. For example, src {a,
     * b, me} and exclude {me} give {a, b}. src itself is never modified.
     */
    private HashSet<String> getAddressListExclude(HashSet<String> src, HashSet<String> exclude) {
        HashSet<String> excluded = new HashSet<>();
        excluded.addAll(Lists.newArrayList(src)); // remove 처리를 위해.

        // The loops iterate src while removing from the separate copy, which avoids modifying the
        // set being iterated.
        for (String ex : exclude) {
            for (String address : src) {
                if (ex.equals(address)) {
                    excluded.remove(address);
                }
            }
        }
        return excluded;
    }

    // SMS 는 발신자만 비교한다.
    private boolean isGroupableSMS(HashSet<String> srcSenders, HashSet<String> srcReceivers,
            HashSet<String> targetSenders, HashSet<String> targetReceivers) {
        boolean isHit;
        isHit = containsAddress(srcSenders, targetSenders);
        if (isHit == true) {
            return true;
        }
        return false;
    }

    // true when the space separated references contain the message id
    private boolean checkReferences(String references, String targetInternetMessageId) {
        // An empty or null argument on either side gives false, so a message without In-Reply-To
        // never matches through references.
        if (TextUtils.isEmpty(references) || TextUtils.isEmpty(targetInternetMessageId)) {
            return false;
        }

        // Splits on single spaces and drops empty pieces; each piece is trimmed and compared
        // exactly. For example, "<a@x> <b@x>" with target "<b@x>" returns true.
        List<String> items = Lists.newArrayList(
                Splitter.on(" ").omitEmptyStrings().split(references));
        for (String item : items) {
            if (TextUtils.equals(item.trim(), targetInternetMessageId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when one message answers the other: the local Message-Id equals the remote In-Reply-To,
     * or the local In-Reply-To equals the remote Message-Id. Empty local values are never matched,
     * which prevents two messages with blank headers from matching each other.
     */
    private boolean checkInReplyTo(String localInternetMessageId, String localInReplyTo,
            String remoteInternetMessageId, String remoteInReplyTo) {
        if (!TextUtils.isEmpty(localInternetMessageId)) {
            if (TextUtils.equals(localInternetMessageId, remoteInReplyTo)) {
                return true;
            }
        }

        if (!TextUtils.isEmpty(localInReplyTo)) {
            if (TextUtils.equals(localInReplyTo, remoteInternetMessageId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans the candidate list and returns the conversation id of the first candidate that matches
     * msg under the current target's rules, or "" when none does. Candidate order from the
     * repository therefore decides which conversation wins when several qualify.
     */
    private String searchMessage(
            MessageEntity msg,
            HashSet<String> oneselfAddress,
            HashSet<String> sendersAddress,
            HashSet<String> receiversAddress,
            int target,
            List<EmailRef> messages) {
        String conversationId = "";
        // Normal-email mode needs a thread topic; without one the caller falls through to the
        // cache and then to a new id.
        if (target == 0 && TextUtils.isEmpty(msg.getThreadTopic())) {
            return conversationId;
        }

        HashSet<String> hitSenders = new HashSet<>();
        HashSet<String> hitReceivers = new HashSet<>();

        for (EmailRef message : messages) {
            String hitConversationId = message.getConversationId();
            String hitFromList = message.getFrom();
            String hitToList = message.getTo();
            String hitCcList = message.getCc();
            String hitReplyToList = message.getReplyTo();
            String hitSubject = message.getSubject();

            // The two hit sets are reused for each candidate and must be cleared, or addresses
            // from earlier candidates would leak into this comparison.
            hitSenders.clear();
            extractMaliciousAddress(hitSenders, hitFromList);
            extractMaliciousAddress(hitSenders, hitReplyToList);
            hitReceivers.clear();
            extractMaliciousAddress(hitReceivers, hitToList);
            extractMaliciousAddress(hitReceivers, hitCcList);

            if (target == 0) {
                if (isGroupableMessage(equalsAbbreviationSubject(msg.getSubject(), hitSubject),
                        oneselfAddress, sendersAddress, receiversAddress, hitSenders, hitReceivers)) {
                    conversationId = hitConversationId;
                    break;
                }
            } else if (target == 1) {

                // In MIME mode the candidate is the local side and msg is the remote side. The
                // checks run in order: reply linkage either way, the same Message-Id, the
                // candidate's References naming msg's In-Reply-To or Message-Id, then msg's
                // References naming the candidate's Message-Id.
                String hitMessageId = message.getServerMessageId();
                String hitInReplyTo = message.getServerInReplyTo();

                if (checkInReplyTo(hitMessageId, hitInReplyTo, msg.getServerMessageId(),
                        msg.getServerInReplyTo())) {
                    conversationId = hitConversationId;
                    LogTimber.tag(TAG).v("!!! MIME DB ConversationId: checkInReplyTo hit: %s", hitInReplyTo);
                    break;
                }

                // An identical non-empty Message-Id means the same message is already stored, so
                // its conversation is reused.
                if (!TextUtils.isEmpty(hitMessageId)) {
                    if (TextUtils.equals(hitMessageId, msg.getServerMessageId())) {
                        conversationId = hitConversationId;
                        LogTimber.tag(TAG).v("!!! MIME DB ConversationId: checkServerMessageId hit: %s", hitInReplyTo);
                        break;
                    }
                }

                String localReferencesHeader = message.getMessageReferences();
                if (checkReferences(localReferencesHeader, msg.getServerInReplyTo())) {
                    conversationId = hitConversationId;
                    LogTimber.tag(TAG).v("!!! MIME DB ConversationId: checkReferences[local] hit: %s", hitInReplyTo);
                    break;
                }

                if (checkReferences(localReferencesHeader, msg.getServerMessageId())) {
                    conversationId = hitConversationId;
                    LogTimber.tag(TAG).v("!!! MIME DB ConversationId: checkReferences[local] hit: %s", hitInReplyTo);
                    break;
                }

                String remoteReferencesHeader = msg.getMessageReferences();
                if (checkReferences(remoteReferencesHeader, hitMessageId)) {
                    conversationId = hitConversationId;
                    LogTimber.tag(TAG).v("!!! MIME DB ConversationId: checkReferences[remote] hit: %s", hitInReplyTo);
                    break;
                }

            } else if (target == 2) {
                // SMS mode groups purely on a shared sender address.
                if (isGroupableSMS(sendersAddress, receiversAddress, hitSenders, hitReceivers)) {
                    conversationId = hitConversationId;
                    break;
                }
            }
        }
        return conversationId;
    }

    /**
     * Pushes srcMessage's existing id onto the messages in the list that still have no id and pass
     * the target-specific filter and matching rules. It returns how many were updated. A source
     * without an id, or a normal-mode source without a thread topic, updates nothing.
     */
    @Deprecated
    private int updateConversationId(
            List<? extends MessageEntity> messages,
            HashSet<String> oneselfAddress,
            HashSet<String> sendersAddress,
            HashSet<String> receiversAddress,
            MessageEntity srcMessage) {

        int updateCount = 0;
        if (srcMessage.getConversationId() == null) {
            return updateCount;
        }

        if (mTarget == 0 && TextUtils.isEmpty(srcMessage.getThreadTopic())) {
            return updateCount;
        }

        HashSet<String> hitSenders = new HashSet<>();
        HashSet<String> hitReceivers = new HashSet<>();

        for (MessageEntity msg : messages) {

            // Messages that already carry an id are never overwritten.
            if (msg.getConversationId() != null) {
                continue;
            }

            boolean isNeedCheck = false;

            // A cheap filter decides whether the full address or header comparison is worth
            // running. Normal mode requires an identical thread topic, MIME mode any Message-Id or
            // In-Reply-To, and SMS mode the source's phone number appearing inside the candidate's
            // From.
            if (mTarget == 0) {
                if (!TextUtils.isEmpty(msg.getThreadTopic())) {
                    if (msg.getThreadTopic().equals(srcMessage.getThreadTopic())) {
                        isNeedCheck = true;
                    }
                }
            } else if (mTarget == 1) {
                if (!TextUtils.isEmpty(msg.getServerMessageId())
                        || !TextUtils.isEmpty(msg.getServerInReplyTo())) {
                    isNeedCheck = true;
                }
            } else if (mTarget == 2) {
                String srcFrom = getPurePhoneNumber(srcMessage.getFrom());
                if (!TextUtils.isEmpty(srcFrom)) {
                    if (!TextUtils.isEmpty(msg.getFrom())) {
                        if (msg.getFrom().contains(srcFrom)) {
                            isNeedCheck = true;
                        }
                    }
                }
            }

            if (isNeedCheck == false) {
                continue;
            }

            // Candidate addresses are gathered the same way as in searchMessage: From plus
            // Reply-To as senders, To plus Cc as receivers.
            hitSenders.clear();
            extractMaliciousAddress(hitSenders, msg.getFrom());
            extractMaliciousAddress(hitSenders, msg.getReplyTo());
            hitReceivers.clear();
            extractMaliciousAddress(hitReceivers, msg.getTo());
            extractMaliciousAddress(hitReceivers, msg.getCc());

            if (mTarget == 0) {
                if (isGroupableMessage(
                        equalsAbbreviationSubject(srcMessage.getSubject(), msg.getSubject()),
                        oneselfAddress, sendersAddress, receiversAddress, hitSenders, hitReceivers)) {
                    msg.setConversationId(srcMessage.getConversationId());
                    ++updateCount;
                }
            } else if (mTarget == 1) {
                if (checkInReplyTo(msg.getServerMessageId(), msg.getServerInReplyTo(),
                        srcMessage.getServerMessageId(), srcMessage.getServerInReplyTo())) {
                    LogTimber.tag(TAG).v("!!! MIME Memory ConversationId: Message-Id/In-Reply-To hit: [%s, %s]",
                            msg.getServerMessageId(), msg.getServerInReplyTo());
                    msg.setConversationId(srcMessage.getConversationId());
                    ++updateCount;
                } else {
                    String localReferencesHeader = msg.getMessageReferences();
                    if (checkReferences(localReferencesHeader, srcMessage.getServerInReplyTo())) {
                        msg.setConversationId(srcMessage.getConversationId());
                        ++updateCount;
                        LogTimber.tag(TAG).v("!!! MIME Memory ConversationId[checkReferences/local]: Message-Id/In-Reply-To hit: [%s, %s]",
                                msg.getServerMessageId(), msg.getServerInReplyTo());
                        break;
                    }


                    String remoteReferencesHeader = srcMessage.getMessageReferences();
                    if (checkReferences(remoteReferencesHeader, msg.getServerMessageId())) {
                        msg.setConversationId(srcMessage.getConversationId());
                        ++updateCount;
                        LogTimber.tag(TAG).v("!!! MIME Memory ConversationId[checkReferences/remote]: Message-Id/In-Reply-To hit: [%s, %s]",
                                msg.getServerMessageId(), msg.getServerInReplyTo());
                        break;
                    }
                }
            } else if (mTarget == 2) {
                if (isGroupableSMS(sendersAddress, receiversAddress, hitSenders, hitReceivers)) {
                    msg.setConversationId(srcMessage.getConversationId());
                    ++updateCount;
                }
            }
        }

        hitSenders.clear();
        hitReceivers.clear();

        return updateCount;
    }

    // ex) "Name <123123123>" -> "123123123"
    // ex) "123123123" -> "123123123"
    public String extractPhoneNumberFromLocalSMSAddress(final String address) {
        // Uses the last '<' and '>' pair. The number is taken only when '<' is not the first
        // character and '>' follows it; otherwise the input comes back unchanged.
        int startPos = address.lastIndexOf('<');
        int endPos = address.lastIndexOf('>');

        if (startPos > 0 && endPos > startPos) {
            return address.substring(startPos + 1, endPos);
        }

        return address;
    }

    // EAS SMS 주소에서 전화번호를 꺼내고, 실패하면 local SMS 주소 형식으로 처리한다.
    private String getPurePhoneNumber(String easPhoneNumber) {
        // Empty input yields null. The SMS branch of updateConversationId checks From itself
        // before using the result.
        if (TextUtils.isEmpty(easPhoneNumber)) {
            return null;
        }

        String[] from = Strings.parseSMSAddressOne(easPhoneNumber);
        String phoneNumber;
        // Falls back to the local "Name <number>" form whenever the parser returns null or
        // anything other than two elements.
        if (from == null || from.length != 2) {
            phoneNumber = extractPhoneNumberFromLocalSMSAddress(easPhoneNumber);
        } else {
            phoneNumber = from[1];
        }
        return phoneNumber;
    }

    // true when targetSubject equals the thread topic of srcSubject and that topic is shorter than srcSubject
    private boolean equalsAbbreviationSubject(String srcSubject, String targetSubject) {
        // Either subject being empty means no match.
        if (TextUtils.isEmpty(srcSubject) || TextUtils.isEmpty(targetSubject)) {
            return false;
        }

        // A new topic generator is created on every call, which happens once per candidate in
        // normal mode.
        IThreadTopicGenerator topicGenerator = mDomainFactory.createGenerateThreadTopic();
        String threadTopic = topicGenerator.generate(srcSubject);
        // The topic must be strictly shorter than the source subject. For example, if the
        // generator returns "Hello" for "Re: Hello", a target of "Hello" matches; a target of "Re:
        // Hello" does not, and neither does any target when the topic equals the subject
        // unchanged.
        if (!TextUtils.isEmpty(threadTopic) && threadTopic.length() < srcSubject.length()) {
            if (targetSubject.equals(threadTopic)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Processes the batch in the order the repository returns it. Each message that still lacks an
     * id gets one, and its headers are cached so that later messages in the same batch can join
     * its conversation even before anything is saved.
     */
    @Override
    public void generate(@NotNull List<? extends MessageEntity> messages) {
        mMessages = messages;

        // Rebuild clears all ids first so that every message goes through matching again, instead
        // of being skipped by the null check below.
        if (mRebuild) {
            for (MessageEntity msg : mMessages) {
                msg.setConversationId(null);
            }
        }
        cacheConversationIds.clear();
        long t = System.currentTimeMillis();

        // The repository pairs each message with reference candidates; only MIME mode uses these
        // refs directly, while the other modes run their own query per message.
        List<EmailRefList> messageWithRefs = mMessageRepository.findIdByInternetMessageId(mAccountId, messages);
        for (EmailRefList emailWithRefs : messageWithRefs) {
            MessageEntity msg = emailWithRefs.getMessage();
            List<EmailRef> refs = emailWithRefs.getRefs();
            if (msg.getConversationId() == null) {
                if (mSelf == null) {
                    mSelf = extractOneselfAddress();
                }

                HashSet<String> senders = extractSenderMaliciousAddress(msg);
                HashSet<String> receivers = extractReceiverMaliciousAddress(msg);

                // Returns the same entity with its id set; it is never empty because a new id is
                // minted when no match is found.
                MessageEntity srcMsg = updateConversationId(msg, mSelf, senders, receivers, refs);
                // Indexing after assignment lets later messages in this loop find this
                // conversation via Message-Id, In-Reply-To or References.
                cacheConversationIds.putMessage(srcMsg, srcMsg.getConversationId());
                senders.clear();
                receivers.clear();
            }
        }


        LogTimber.v("[timesync] ConversationIdGenerator generate time : "
                + (System.currentTimeMillis() - t));
    }

    /**
     * Mints a fresh id with the current prefix and account, without touching any message or the
     * cache.
     */
    @Override
    public String generate() {
        return makeConversationIdString(mAccountId);
    }

    /**
     * Chooses the candidate list for the current target and runs searchMessage on it, then falls
     * back to the batch cache and finally to a new id. It applies the forced prefix rule, stores
     * the id on msg, and returns msg.
     */
    private MessageEntity updateConversationId(MessageEntity msg,
            HashSet<String> oneselfAddress,
            HashSet<String> sendersAddress,
            HashSet<String> receiversAddress, List<EmailRef> emailRefs) {
        String conversationId = "";
        String[] selectionArg = null;

        List<EmailRef> messages;
        // In normal mode candidates come from a thread-topic query. An empty topic gives an empty
        // list, and searchMessage then returns "" anyway.
        if (mTarget == 0) {
            selectionArg = new String[2];
            selectionArg[0] = String.valueOf(mAccountId);
            selectionArg[1] = msg.getThreadTopic();
            if (!TextUtils.isEmpty(msg.getThreadTopic())) {
                messages = findForNormalMessage(msg, mAccountId);
            } else {
                messages = Collections.emptyList();
            }
        } else if (mTarget == 1) {
            // MIME candidates are the refs the repository already paired with this message in
            // generate(List).
            messages = emailRefs;
        } else if (mTarget == 2) {
            String phoneNumber = getPurePhoneNumber(msg.getFrom());
            if (!TextUtils.isEmpty(msg.getFrom())) {
                // The number is wrapped in '%' on both sides before the repository query. When
                // From is non-empty but yields no number, the pattern contains the text "null".
                phoneNumber = "%" + phoneNumber + "%";
                messages = mMessageRepository.findConversationIdForSMSMessage(phoneNumber, mAccountId);
            } else {
                messages = Collections.emptyList();
                LogTimber.tag(TAG).v("!!! [SMS] from is null");
            }
        } else {
            messages = Collections.emptyList();
        }


        conversationId = searchMessage(msg, oneselfAddress, sendersAddress, receiversAddress, mTarget, messages);
        if (TextUtils.isEmpty(conversationId)) {
            // The cache can return null as well as an id; the emptiness check below treats both
            // the same way.
            conversationId = cacheConversationIds.findConversationId(msg);
        }

        if (!TextUtils.isEmpty(conversationId)) {
            LogTimber.tag(TAG).v("!!! found ConversationId: " + conversationId + ", %s", msg.getSubject());
        } else {
            conversationId = makeConversationIdString(mAccountId);
            LogTimber.tag(TAG).v("!!! create new ConversationId: " + conversationId + ", %s", msg.getSubject());
        }

        // Only with rebuild and a prefix set, and only when forced, is a reused id without the
        // prefix rewritten. For example, with prefix "SMS_" and force true, "A7C0001U..." becomes
        // "SMS_A7C0001U...". Newly minted ids already start with the prefix.
        if (mRebuild && mPrefix != null) {
            if (!conversationId.startsWith(mPrefix)) {
                if (mAlwaysPrefix) {
                    conversationId = mPrefix.concat(conversationId);
                }
            }
        }

        msg.setConversationId(conversationId);
        return msg;
    }

    /**
     * Switches this instance to SMS mode, with "SMS_" on new ids and every id rebuilt. These
     * settings stay in effect for any later generate(List) call on the same instance.
     */
    @Override
    public void generateSMS(@NotNull List<? extends MessageEntity> messages) {
        setTarget(2);
        setPrefix("SMS_", false);
        setRebuild(true);
        generate(messages);
    }

    // Cache ConversationIds.
    static class CacheConversationIds {

        /**
         * Keys are individual header tokens (Message-Id, In-Reply-To or one References entry) and
         * values are conversation ids. A later message sharing a token overwrites the earlier
         * mapping.
         */
        private final Map<String, String> conversationIds = Maps.newHashMap();

        /**
         * Empty ids are not stored. Each non-empty header of msg, and each space-separated
         * References token, is mapped to the id.
         */
        public void putMessage(MessageEntity msg, String conversationId) {
            if (TextUtils.isEmpty(conversationId)) {
                return;
            }

            if (!TextUtils.isEmpty(msg.getServerMessageId())) {
                conversationIds.put(msg.getServerMessageId(), conversationId);
            }

            if (!TextUtils.isEmpty(msg.getServerInReplyTo())) {
                conversationIds.put(msg.getServerInReplyTo(), conversationId);
            }

            if (!TextUtils.isEmpty(msg.getMessageReferences())) {
                List<String> items = Lists.newArrayList(
                        Splitter.on(" ").omitEmptyStrings().split(msg.getMessageReferences()));
                for (String item : items) {
                    conversationIds.put(item, conversationId);
                }
            }
        }

        /**
         * Looks up Message-Id first, then In-Reply-To, then each References token in order, and
         * returns the first non-empty hit or null. For example, a reply whose In-Reply-To equals
         * an earlier batch message's Message-Id receives that message's conversation.
         */
        public String findConversationId(MessageEntity msg) {

            if (!TextUtils.isEmpty(msg.getServerMessageId())) {
                String conversationId = conversationIds.get(msg.getServerMessageId());
                if (!TextUtils.isEmpty(conversationId)) {
                    return conversationId;
                }
            }

            if (!TextUtils.isEmpty(msg.getServerInReplyTo())) {
                String conversationId = conversationIds.get(msg.getServerInReplyTo());
                if (!TextUtils.isEmpty(conversationId)) {
                    return conversationId;
                }
            }

            if (!TextUtils.isEmpty(msg.getMessageReferences())) {
                List<String> items = Lists.newArrayList(
                        Splitter.on(" ").omitEmptyStrings().split(msg.getMessageReferences()));
                for (String item : items) {
                    String conversationId = conversationIds.get(item);
                    if (!TextUtils.isEmpty(conversationId)) {
                        return conversationId;
                    }
                }

            }

            return null;
        }

        /**
         * Called at the start of each batch so that ids from a previous run cannot be reused
         * through stale header links.
         */
        public void clear() {
            conversationIds.clear();
        }

    }



}
