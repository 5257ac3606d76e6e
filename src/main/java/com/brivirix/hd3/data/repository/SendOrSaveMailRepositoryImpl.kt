/*
 * Turns a composed UiEmail into a stored MessageEntity. The entity goes either into the drafts
 * mailbox (type 3) or the outbox (type 4), and outbox saves are then handed to OutgoingInteractor
 * for sending. Both public entry points load or create the entity, resolve the target mailbox and
 * delegate to uiSaveMessage, which mutates that one entity in place. uiSaveMessage builds the flag
 * words, copies headers and body, and rebuilds the attachment list from stored working copies,
 * cached UI files and inline images referenced by the HTML. For remote drafts it may also push a
 * DraftUpdate before the save, then links conversation data, persists, notifies and, for the
 * outbox, starts sending. Order matters: attachments and conversation data are settled before the
 * save, old rows are deleted before a re-save, and msg.id is read only after the save.
 */
package com.brivirix.hd3.data.repository

import android.net.Uri
import android.text.TextUtils
import cafe.adriel.broker.GlobalBroker
import com.google.android.mail.common.base.Strings
import com.google.common.collect.Maps
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.interactor.message.DraftUpdate
import com.brivirix.hd3.data.interactor.message.DraftUpdateInteractor
import com.brivirix.hd3.data.interactor.message.OutgoingInteractor
import com.brivirix.hd3.data.interactor.message.action.DeleteMessageInteractor
import com.brivirix.hd3.data.message.GmailLabelHelper
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.AttachmentEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.brivirix.hd3.domain.utils.mime.mail.Address
import com.brivirix.hd3.domain.manager.FileManager
import com.brivirix.hd3.domain.manager.StringResId
import com.brivirix.hd3.domain.model.AppPane
import com.brivirix.hd3.domain.model.GmailAllMailId
import com.brivirix.hd3.domain.model.InlineImage
import com.brivirix.hd3.domain.model.LabelResult
import com.brivirix.hd3.domain.model.MessageActionOption
import com.brivirix.hd3.domain.model.MessageType
import com.brivirix.hd3.domain.model.ScreenType
import com.brivirix.hd3.domain.model.TrashAction
import com.brivirix.hd3.domain.model.UiEmail
import com.brivirix.hd3.domain.model.eventbus.EventNotification
import com.brivirix.hd3.domain.model.virtual.Attachment
import com.brivirix.hd3.domain.platform.NxMIMEBuilder
import com.brivirix.hd3.domain.platform.Rfc822OutputUtils
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.AttachmentRepository
import com.brivirix.hd3.domain.repository.CategoryRepository
import com.brivirix.hd3.domain.repository.ComplianceRepository
import com.brivirix.hd3.domain.repository.MailboxRepository
import com.brivirix.hd3.domain.repository.MessageRepository
import com.brivirix.hd3.domain.repository.SendOrSaveMailRepository
import com.brivirix.hd3.domain.utils.InlineUtilities
import java.io.File
import java.net.URLDecoder
import java.util.ArrayList

/**
 * Its only fields are the injected collaborators and appChangeNotifier, so every call works on the
 * MessageEntity passed through it rather than on class state.
 */
class SendOrSaveMailRepositoryImpl(
        private val fileManager: FileManager,
        private val accountRepository: AccountRepository,
        private val mailboxRepository: MailboxRepository,
        private val messageRepository: MessageRepository,
        private val complianceRepository: ComplianceRepository,
        private val categoryRepository: CategoryRepository,
        private val attachmentRepository: AttachmentRepository,
        private val domainFactory: DomainFactory): SendOrSaveMailRepository {

    /**
     * Read once at construction and used only after a successful save in uiSaveMessage, to
     * announce the message and its attachments.
     */
    private val appChangeNotifier = domainFactory.appChangeNotifier

    /**
     * Returns the saved message id, or -1 when the drafts mailbox can't be obtained or
     * uiSaveMessage rejects the save. A positive uiEmail.id whose message no longer exists falls
     * back to a fresh entity, so the draft is stored as new.
     */
    override suspend fun uiSaveDraftMessage(accountId: Long, uiEmail: UiEmail): Long {
        // 3 : drafts mailbox
        val mailbox = mailboxRepository.getOrCreateMailboxByAccountIdAndType(accountId,
                3) ?: return -1L

        val msg = if (uiEmail.id > 0) {
            messageRepository.getMessage(uiEmail.id) ?: createEmptyMessage()
        } else {
            createEmptyMessage()
        }

        return uiSaveMessage(msg, mailbox, uiEmail)
    }

    /**
     * Same loading rule as uiSaveDraftMessage, but the target is the outbox, which makes
     * uiSaveMessage also cache attachments, assign a client id and start OutgoingInteractor. The
     * message is loaded before the mailbox lookup, and a failed lookup returns -1 without saving
     * anything.
     */
    override suspend fun uiSendDraftMessage(accountId: Long, uiEmail: UiEmail): Long {
        val msg = if (uiEmail.id > 0) {
            messageRepository.getMessage(uiEmail.id) ?: createEmptyMessage()
        } else {
            createEmptyMessage()
        }

        // 4 : outbox mailbox
        val mailbox = mailboxRepository.getOrCreateMailboxByAccountIdAndType(accountId,
                4) ?: return -1L

        return uiSaveMessage(msg, mailbox, uiEmail)
    }

    /**
     * Returns msg.id after the save, or -1 when the account is missing, compliance forbids email
     * sync, or Gmail category creation yields null. In those cases msg may already be changed in
     * memory but nothing is persisted. mailbox.type decides the branch throughout: 4 means outbox
     * handling, and 3 keeps a saved draft in the drafts mailbox.
     */
    private suspend fun uiSaveMessage(msg: MessageEntity, mailbox: MailboxEntity, uiEmail: UiEmail): Long {
        val account = accountRepository.getAccount(mailbox.accountKey) ?: return -1L

        // Captured before any change so the error-detail checks near the end see the stored value.
        var flagErrorDetail = msg.flagErrorDetail
        var flags2 = msg.flags2
        var v16Update = false
        var v16UpdateAdd = false
        // v16Update marks an already saved message in a remote-draft mailbox, which gets a
        // DraftUpdate diff. v16UpdateAdd marks a new one, which only schedules a delayed sync.
        var v16DraftChangedValues: DraftUpdate? = null

        // Adding 0x20 here, before the booleans below are derived, makes isRemoveDraft true for
        // any message in a remote-draft mailbox that already has a serverId.
        if (isSupportRemoteDrart(mailbox, account)) {
            flags2 = flags2 or 0x20
            if (msg.isSaved) {
                LogTimber.v("!!! remote V16 drafts item changed !!!")
                v16Update = true
                v16DraftChangedValues = getDraftChanged(msg, uiEmail)
            } else {
                LogTimber.v("!!! remote V16 drafts item added !!!")
                v16UpdateAdd = true
            }
        }

        // All three come from flags2 after the 0x20 bit is set; isDraftUpdate and skipSyncToRemote
        // are later cleared unless draftType is 1.
        var isDraftUpdate = !TextUtils.isEmpty(msg.serverId) && ((flags2 and 0x40) != 0)
        var isRemoveDraft = !TextUtils.isEmpty(msg.serverId) && ((flags2 and 0x20) != 0)
        var skipSyncToRemote = ((flags2 and 0x800) != 0)

        val accountPrefs = accountRepository.createAccountPreferences(account.emailAddress!!)

        val sendMailAs = uiEmail.sendMailAs
        val individualRecipient = uiEmail.isIndividualRecipient ?: false

        if (individualRecipient) {
            flags2 = flags2 or 0x8000000
        }

        // Sender resolution order: sendMailAs wins and records its id. Otherwise the display from
        // is the primary email (when set and preferred) or an Address built from the account
        // address and sender name. A non-empty customFromAddress then overrides that display
        // value. Both the sendMailAs and custom paths set 0x200000, while fromAddress stays the
        // account address outside the sendMailAs path.
        if (sendMailAs != null) {
            msg.sendMailAsId = sendMailAs.id
            msg.from = Address(sendMailAs.emailAddress, sendMailAs.name).toString()
            msg.fromAddress = sendMailAs.emailAddress
            flags2 = flags2 or 0x200000
        } else {
            if (!TextUtils.isEmpty(account.primaryEmail) && accountPrefs.isUsePrimaryEmail) {
                msg.from = account.primaryEmail
            } else {
                msg.from = Address(account.emailAddress, account.senderName).toString()
            }

            val customFromAddress = uiEmail.customFromAddress

            if (!TextUtils.isEmpty(customFromAddress)) {
                msg.from = customFromAddress
                flags2 = flags2 or 0x200000
            }

            msg.fromAddress = account.emailAddress
        }

        val draftInfo = uiEmail.draftType

        // A pending update only survives for draftType 1; every other draft type is treated as a
        // plain save or send.
        if (isDraftUpdate && draftInfo != 1) {
            isDraftUpdate = false
        }

        // The compliance gate returns -1 when email sync is disallowed, except for a draftType 1
        // save that carries meeting info. For example, isAllowEmailSync false with draftType 2
        // stops here before anything is persisted.
        val compliance = complianceRepository.restoreCompliance(account)
        val meetingInfo = uiEmail.newMessageInfo
        val isDraftSaveMeetingInfo = !TextUtils.isEmpty(meetingInfo) && draftInfo == 1

        if (!isDraftSaveMeetingInfo && compliance != null && !compliance.isAllowEmailSync) {
            LogTimber.w("Don't send email - allowEmailSync : false")
            return -1
        }

        if (skipSyncToRemote && draftInfo != 1) {
            skipSyncToRemote = false
        }

        var srcMailboxId: Long = 0
        val categoryBuilder = GmailLabelHelper(msg, domainFactory)
        var createCategoryResult: LabelResult? = null

        if (account.isGmailProtocolType) {
            msg.messageType = MessageType.Gmail
        } else {
            msg.messageType = MessageType.Other
        }

        if (msg.accountKey > 0) {
            val oldAccountId = msg.accountKey
        }

        // Computed before accountKey is overwritten on the next line. It is true only when the
        // message already belonged to a non-zero account different from uiEmail.account.id, and it
        // later disables working-copy reuse and deletes the old stored message.
        val accountChanged = msg.accountKey != 0L && msg.accountKey != uiEmail.account.id
        msg.accountKey = account.id
        // For non-Gmail messages, new messages and outbox saves get the current time and move into
        // the target mailbox, with the previous mailbox kept in srcMailboxId. Saved drafts keep
        // their timestamp but are forced into the drafts mailbox.
        if (!msg.isGmail) {
            if (!msg.isSaved || mailbox.type == 4) {
                srcMailboxId = msg.mailboxKey
                msg.timeStamp = System.currentTimeMillis()
                msg.mailboxKey = mailbox.id
            }

            if (mailbox.type == 3 && msg.mailboxKey != mailbox.id) {
                msg.mailboxKey = mailbox.id
            }
        } else {
            // In the Gmail branch, the message always lives in the account's All Mail id and its
            // placement is expressed as categories and labels. A null LabelResult aborts with -1,
            // and srcMailboxId here receives the All Mail id, not the prior mailbox.
            createCategoryResult = categoryBuilder.createCategory(mailbox) ?: return -1

            msg.categories = categoryRepository.convertIndexesToString(createCategoryResult.category)
            msg.mailboxKey = GmailAllMailId.createMailboxId(msg.accountKey)

            if (!msg.isSaved || mailbox.type == 4) {
                srcMailboxId = msg.mailboxKey
                msg.timeStamp = System.currentTimeMillis()
            }

            // Labels are assigned here only for new messages; saved ones get theirs through
            // replaceGmailLabel just before the final save.
            if (!msg.isSaved) {
                msg.gmailLabels = createCategoryResult.gmailLabels
            }
        }

        val allowCrl = uiEmail.lenientCrl

        msg.to = uiEmail.to
        msg.cc = uiEmail.cc
        msg.bcc = uiEmail.bcc
        msg.subject = uiEmail.subject
        msg.text = uiEmail.bodyText
        msg.html = uiEmail.bodyHtml
        msg.htmlReply = uiEmail.bodyRefHtml
        // Equal to account.id, since the account was loaded from mailbox.accountKey.
        msg.accountKey = mailbox.accountKey
        msg.displayName = uiEmail.to
        msg.fromDomain = Strings.getEmailDomain(msg.fromAddress)
        msg.flagLoaded = 1
        msg.flagRead = true
        msg.flagSeen = true
        msg.flagsTracking = uiEmail.flagTracking
        msg.priority = uiEmail.priority
        msg.replyTo = uiEmail.replyTo
        msg.classification = uiEmail.classification
        msg.irmPolicyFlags = uiEmail.irmPolicyFlags
        msg.irmName = uiEmail.irmName
        msg.irmDescription = uiEmail.irmDescription
        msg.irmId = uiEmail.irmId
        msg.sensitivity = uiEmail.sensitivity
        val startPos = uiEmail.quoteStartPos
        msg.quotedTextStartPos = startPos ?: 0
        val delaySendingTime = uiEmail.delaySendTime
        val delaySendingType = uiEmail.delaySendType
        msg.delaySendType = delaySendingType

        // Type 1 treats delaySendTime as seconds from now: 60 at wall time T ms stores T + 60000.
        // Other types store the raw value.
        if (delaySendingType == 1) {
            msg.delaySendTime = System.currentTimeMillis() + delaySendingTime * 1000
        } else {
            msg.delaySendTime = delaySendingTime
        }

        // 0x2000 is added only when the message already has S/MIME flags and is a pending update
        // or remote draft.
        if ((isDraftUpdate || isRemoveDraft) && msg.smimeFlags > 0) {
            msg.smimeFlags = msg.smimeFlags or 0x2000
        }

        // Built from zero and written to msg.flags later, so the previous msg.flags value is
        // replaced on every save.
        var draftFlags = 0
        // -100 means the UI sent no signature. The account default then depends on draft type:
        // replySignatureKey for 2, 3 and 4, and newSignatureKey for 1, 7 and any other value.
        // Example: draftType 4 with a null signatureKey gives account.replySignatureKey.
        val signatureKey = uiEmail.signatureKey ?: -100L
        var targetSignatureKey = account.newSignatureKey

        when (draftInfo) {
            1, 7 -> {
                // 0x80000000.toInt() is the sign bit, so draftFlags becomes negative; later
                // or-operations and bit tests are unaffected.
                draftFlags = draftFlags or 0x80000000.toInt()
            }
            2 -> {
                draftFlags = draftFlags or 1
                targetSignatureKey = account.replySignatureKey
            }
            3 -> {
                draftFlags = draftFlags or 1
                targetSignatureKey = account.replySignatureKey
            }
            4 -> {
                draftFlags = draftFlags or 2
                targetSignatureKey = account.replySignatureKey
            }
        }

        val finalSignatureKey = if (signatureKey != -100L) signatureKey else targetSignatureKey
        msg.signatureKey = finalSignatureKey

        if (!TextUtils.isEmpty(meetingInfo) && isDraftSaveMeetingInfo) {
            msg.newMeetingInfo = meetingInfo
            draftFlags = draftFlags or 0x40000000
        }

        val isEWSItem = uiEmail.isEwsItem

        if (isEWSItem) {
            flags2 = flags2 or 0x8000
        }

        val addOriginalMessageText = uiEmail.appendRefMessageContent

        // Packs quoteStartPos into the low bits and adds 0x1000000 when the original text is
        // appended. Example: position 120 with append true gives 0x78 or 0x1000000 = 0x1000078. It
        // stays 0 when quoteStartPos is null.
        var draftInfoFlags = 0

        uiEmail.quoteStartPos?.let {
            draftInfoFlags = it
            if (addOriginalMessageText == true) {
                draftInfoFlags = draftInfoFlags or 0x1000000
            }
        }

        // Only a null appendRefMessageContent sets 0x20000; an explicit false does not.
        if (addOriginalMessageText == null) {
            draftFlags = draftFlags or 0x20000
        }

        // Bits 0x800 and 0x1000 of uiEmail.messageFlags are carried into draftFlags as 0x200000
        // and 0x400000.
        val loadRemoteMessage = uiEmail.messageFlags
        if ((loadRemoteMessage and 0x800) != 0) {
            draftFlags = draftFlags or 0x200000
        }

        val markAsRead = loadRemoteMessage and 0x1000
        if (markAsRead != 0) {
            draftFlags = draftFlags or 0x400000
        }

        if (uiEmail.isOriginalMessageModified) {
            flags2 = flags2 or 1
        }

        // When messageRepository refuses upward sync for this draft type, 0x400 is set, which also
        // skips the remote-draft update block further down because that block checks msg.flags2
        // for 0x400.
        if (!messageRepository.canDraftUpSync(draftInfo)) {
            flags2 = flags2 or 0x400
        }

        val newKeyId = uiEmail.refMessageId

        // refMessageId replaces sourceKey only when quotedTextStartPos is non-negative; since a
        // null position was stored as 0, only an explicit negative position keeps the older
        // sourceKey.
        if (newKeyId != null && msg.quotedTextStartPos >= 0) {
            try {
                msg.sourceKey = newKeyId
            } catch (e: NumberFormatException) {}
        }

        val sourceKey = msg.sourceKey
        // A sourceKey of 0 means no referenced message, so none of the reply or forward flags
        // below are set.
        val sourceMsg = if (sourceKey != 0L) {
            messageRepository.getMessage(sourceKey)
        } else {
            null
        }

        var sourceFlags = 0

        // The referenced message shapes the send. 8 requests fetching the original when asked for
        // and unmodified, and 0x800000 marks a source from another account. 0x4000 is set for
        // types 2 and 3 when the source flagLoaded is 1 or 6; type 4 additionally requires that
        // the source has no attachments.
        if (sourceMsg != null) {
            val smartSend = uiEmail.requestFetchOriginalMessage

            if (smartSend && !uiEmail.isOriginalMessageModified) {
                flags2 = flags2 or 8
            }

            if (sourceMsg.accountKey != msg.accountKey) {
                flags2 = flags2 or 0x800000
            }

            when (draftInfo) {
                2 -> {
                    if (sourceMsg.flagLoaded == 1 || sourceMsg.flagLoaded == 6) {
                        flags2 = flags2 or 0x4000
                    }
                }

                3 -> {
                    if (sourceMsg.flagLoaded == 1 || sourceMsg.flagLoaded == 6) {
                        flags2 = flags2 or 0x4000
                    }
                }

                4 -> {
                    if (!sourceMsg.flagAttachment && (sourceMsg.flagLoaded == 1 || sourceMsg.flagLoaded == 6)) {
                        flags2 = flags2 or 0x4000
                    }
                }
            }

            // These sources force bits 1 and 0x20000, the same bit 1 used for a modified original.
            if (sourceMsg.isOnlySendNormalOriginalMail) {
                flags2 = flags2 or 1
                flags2 = flags2 or 0x20000
                LogTimber.d("RSS feeds does not allow smart send")
            }

            // sourceFlags is kept for the inline-image decision below, and the reference ids tie
            // the new message to the source thread headers.
            sourceFlags = sourceMsg.flags
            msg.messageReferences = sourceMsg.messageReferences
            msg.serverInReplyTo = sourceMsg.serverMessageId
            msg.primaryMessageId = sourceMsg.primaryMessageId
            msg.sourceOrgMessageId = sourceMsg.serverMessageId
        }

        // This block only logs for draft types 2 to 4; it changes no state.
        when (draftInfo) {
            2,
            3,
            4 -> if (!(newKeyId == null && sourceMsg != null && msg.quotedTextStartPos != 0)) {
                LogTimber.d("message type is %d, but has none referred source message. %d, %d, %d, %b", draftInfo, newKeyId, msg.quotedTextStartPos, sourceKey, sourceMsg != null)
            }
        }

        // From here on, later code adds bits directly to msg.flags2 (inline rewrite, personal
        // protocol, error detail), so the local flags2 is no longer current.
        msg.flags2 = flags2
        msg.draftInfo = draftInfoFlags
        msg.flags = draftFlags
        msg.tryCount = 0
        // The absolute time computed from a type-1 relative delay is kept. Other types take the
        // raw value from uiEmail.
        if (delaySendingType != 1) {
            msg.delaySendTime = uiEmail.delaySendTime
        }
        msg.delaySendType = uiEmail.delaySendType

        // A Message-ID is generated only once, so re-saving a draft keeps the same messageId and
        // serverMessageId.
        if (TextUtils.isEmpty(msg.messageId)) {
            val msgId = Rfc822OutputUtils.makeMessageID(null, account.emailAddress)
            msg.messageId = msgId
            msg.serverMessageId = msgId
        }

        // Every outbox save gets a fresh client id, including re-sends of the same message.
        if (mailbox.type == 4) {
            msg.messageClientId = NxMIMEBuilder.genericUniqueClientId()
        }

        // Mutable copy: inline images already covered by a reused attachment, matched by content
        // URI, are removed so the HTML pass below doesn't add them twice.
        val inlineImages = uiEmail.inlineFiles.toMutableList()
        val atts = mutableListOf<AttachmentEntity>()
        var backgroundLoad = false
        var replyAttachment = false

        // Attachments with a positive id on an unchanged account are reused from the repository
        // with messageKey reset to 0. Every other attachment is rebuilt from the UI data with a
        // cached file.
        for (att in uiEmail.attachments) {
            var useWorkingCopy = false

            if (att.id > 0 && !accountChanged) {
                val workingCopy = attachmentRepository.getAttachment(att.id)
                if (workingCopy != null) {
                    workingCopy.messageKey = 0L
                    backgroundLoad = false
                    val uri = workingCopy.contentUri
                    if (!TextUtils.isEmpty(uri)) {
                        var find: InlineImage? = null
                        val uiUri = Uri.parse(uri)
                        for (inlineAtt in inlineImages) {
                            if (uiUri == inlineAtt.contentUri) {
                                find = inlineAtt
                                break
                            }
                        }

                        if (find != null) {
                            inlineImages.remove(find)
                        }
                    }

                    // A reused attachment without local content is flagged 4 for background
                    // loading in the outbox. This happens when account flag 0x80 is clear, or when
                    // the source changed, or when an update, remote draft or skipped sync is
                    // involved. Example: an account without 0x80 always takes the background path.
                    if (workingCopy.contentUri == null) {
                        val isAlwaysLoad = (account.flags and 0x80) != 0

                        if (mailbox.type == 4 &&
                                (!isAlwaysLoad ||
                                        uiEmail.sourceModified ||
                                        isDraftUpdate ||
                                        isRemoveDraft ||
                                        skipSyncToRemote)) {
                            workingCopy.flags = workingCopy.flags or 4
                            backgroundLoad = true
                        }
                    }

                    // Bits 0x100 and 0x800 from the UI attachment are copied only when no
                    // background load was requested.
                    if (!backgroundLoad) {
                        if ((att.flags and 0x100) != 0) {
                            workingCopy.flags = workingCopy.flags or 0x100
                        }

                        if ((att.flags and 0x800) != 0) {
                            workingCopy.flags = workingCopy.flags or 0x800
                        }
                    }

                    // A UI 0x8000 bit on an attachment without content adds 4 and 0x8000 and later
                    // triggers the reply toast for outbox saves.
                    if (workingCopy.contentUri == null && (att.flags and 0x8000) != 0) {
                        workingCopy.flags = workingCopy.flags or 4
                        workingCopy.flags = workingCopy.flags or 0x8000
                        replyAttachment = true
                    }

                    if (!att.originId.isNullOrEmpty()) {
                        workingCopy.originId = att.originId
                    }

                    atts.add(workingCopy)
                    useWorkingCopy = true
                }
            }

            // For the outbox, content is always copied into the cache. 0x800 is added when the UI
            // attachment had both a content URI and a positive id, and a UI temp file marked
            // 0x100000 is deleted after copying. Exceptions are printed and the attachment is
            // still added, with cachedFile possibly null.
            if (!useWorkingCopy) {
                var cachedFile: String? = null
                var extFlags = 0

                if (mailbox.type == 4) {
                    try {
                        cachedFile = fileManager.attachmentToCache(att, msg.accountKey)

                        if (att.contentUri != null && att.id > 0) {
                            extFlags = extFlags or 0x800
                        }

                        if ((att.flags and 0x100000) != 0 &&
                                !att.filePath.isNullOrEmpty()) {
                            val tempFile = File(att.filePath)
                            if (tempFile.exists()) {
                                tempFile.delete()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // For drafts, a UI temp file marked 0x100000 serves as the cache path
                    // directly; otherwise fileManager copies the content.
                    val cache = if ((att.flags and 0x100000) != 0) {
                        att.filePath
                    } else {
                        null
                    }

                    cachedFile = if (!TextUtils.isEmpty(cache)) {
                        cache
                    } else {
                        fileManager.attachmentToCache(att, msg.accountKey)
                    }
                }

                val newAtt = convertUiAttachmentToAttachment(att, cachedFile, msg.accountKey)
                newAtt.flags = newAtt.flags or extFlags
                atts.add(newAtt)
            }
        }

        if (inlineImages.isNotEmpty() && !TextUtils.isEmpty(msg.html)) {
            val bodyImageMap = Maps.newHashMap<String, String>()

            for (img in inlineImages) {
                if (img.uri != null) {
                    var uri = img.uri.toString()
                    var find = msg.html?.contains("src=\"" + uri + "\"")

                    if (find == false) {
                        val newUri = uri.replace("resources://images", "resources://images/")
                        val decodeUri = URLDecoder.decode(newUri, "UTF-8")
                        val decodeUri2 = Uri.parse(decodeUri)
                        uri = decodeUri2.toString()
                        find = msg.html?.contains("src=\"" + uri + "\"")
                    }

                    if (find == true) {
                        // With bit 1 clear, the image is copied to the cache and its src is
                        // rewritten below. With bit 1 set, the URI itself becomes the content and
                        // the HTML is left as is. An empty cache result drops the image.
                        val hasContentUri = (img.flags and 1) == 0
                        val cachedFile = if (hasContentUri) {
                            fileManager.inlineImageToCache(img, msg.accountKey) ?: ""
                        } else {
                            uri
                        }

                        if (!TextUtils.isEmpty(cachedFile)) {
                            val newAtt = attachmentRepository.createEmptyAttachment()
                            newAtt.contentUri = cachedFile
                            newAtt.cachedFileUri = cachedFile
                            newAtt.accountKey = msg.accountKey
                            newAtt.fileName = img.nameSafely
                            newAtt.mimeType = img.contentType
                            newAtt.size = img.size
                            newAtt.encoding = "base64"
                            newAtt.location = ""
                            newAtt.contentId = img.contentId
                            newAtt.uiState = 3
                            atts.add(newAtt)
                            if (hasContentUri) {
                                bodyImageMap[uri] = InlineUtilities.convertUriToResourceUri(newAtt.contentUri)
                            }
                        }
                    }
                }
            }

            if (bodyImageMap.size > 0) {
                var newHtml = msg.html ?: ""
                var newHtml2 = msg.htmlReply ?: ""

                for (uri in bodyImageMap.keys) {
                    val resource = bodyImageMap[uri]
                    // Matches leading whitespace plus a case-insensitive src="..." whose URI is
                    // quoted with \Q\E, so dots or query characters match literally. The
                    // replacement collapses the whitespace to one space, in both the body and the
                    // reply HTML.
                    val pattern = "\\s+(?i)src=\"\\Q$uri\\E\""
                    val replacement = " src=\"$resource\""

                    newHtml = newHtml.replace(pattern.toRegex(), replacement)
                    newHtml2 = newHtml2.replace(pattern.toRegex(), replacement)
                }

                msg.html = newHtml
                msg.htmlReply = newHtml2

                // After a rewrite, an account without inline smart send gets bit 1 for every draft
                // type except 1. The exception is a type-4 forward whose source flags have bit 4.
                if (draftInfo != 1 && !account.isSupportInlineSmartSend) {
                    val meetingForward = draftInfo == 4 && (sourceFlags and 4) != 0
                    if (!meetingForward) {
                        msg.flags2 = msg.flags2 or 1
                    }
                }
            }
        }

        for (att in atts) {
            LogTimber.v("!!!! Draft attachment (after) %s ", att.toString())
        }

        // Remote-draft sync runs only while 0x400 is clear.
        if ((msg.flags2 and 0x400) == 0) {
            if (v16Update) {
                // Stored attachments are compared with the new list by location. Removed locations
                // go into the DraftUpdate, and 0x400 is added to draftModifiedFlags when any were
                // removed or the count changed. DraftUpdateInteractor runs before the local save
                // below.
                val oldAtts = attachmentRepository.restoreAttachmentsWithMessageId(msg.id)

                oldAtts?.forEach {
                    LogTimber.v("!!!! Draft attachment (before) $it")
                }

                var numberOfDeletedAttachments = 0

                getDeletedDraftAttachments(atts, oldAtts)?.let {
                    v16DraftChangedValues?.setDeleteAttachments(it)
                    numberOfDeletedAttachments = it.size
                }

                if (numberOfDeletedAttachments > 0 || atts.size != oldAtts.size) {
                    val newFlags = (v16DraftChangedValues?.draftModifiedFlags ?: 0) or 0x400
                    v16DraftChangedValues?.draftModifiedFlags = newFlags
                }

                v16DraftChangedValues?.let {
                    val interactor = DraftUpdateInteractor(domainFactory, msg)
                    interactor(it)
                }

                // Personal-protocol accounts additionally get 0x100000 after the update request.
                if (account.isPersonalProtocolType) {
                    msg.flags2 = msg.flags2 or 0x100000
                }
                LogTimber.v("request update done.")
            } else if (v16UpdateAdd) {
                val wakeUpManager = domainFactory.jobWorkerManager
                wakeUpManager.startDelaySync(mailbox)
            }
        }

        // flagInlineAttachments is true only when every attachment has a contentId: 3 attachments
        // with 2 content ids give false.
        if (atts.isNotEmpty()) {
            msg.attachments = atts
            msg.flagAttachment = true
            val count = hasInlineAttachment(atts)
            msg.flagInlineAttachments = count >= atts.size
            // The toast choice depends on the path. A background load during an update or skipped
            // sync shows the draft message; any other background load shows the forward message.
            // Reply attachments show their message only for the outbox.
            if (backgroundLoad) {
                if (!isDraftUpdate && !skipSyncToRemote) {
                    val message = domainFactory.stringManager.getString(StringResId.ForwardViewAttachmentBackgroundLoad)
                    GlobalBroker.publish(EventNotification.ShowToastMessage(message, ScreenType(AppPane.MailPane)))
                } else {
                    val message = domainFactory.stringManager.getString(StringResId.DraftViewAttachmentBackgroundLoad)
                    GlobalBroker.publish(EventNotification.ShowToastMessage(message, ScreenType(AppPane.MailPane)))
                }
            } else if (replyAttachment) {
                if (mailbox.type == 4) {
                    val message = domainFactory.stringManager.getString(StringResId.ReplyViewAttachmentBackgroundLoad)
                    GlobalBroker.publish(EventNotification.ShowToastMessage(message, ScreenType(AppPane.MailPane)))
                }
            }
        } else {
            msg.flagAttachment = false
            msg.flagInlineAttachments = false
        }

        // Conversation data is settled before the save so it is persisted with the message.
        buildConversationInfo(msg, sourceMsg, mailbox.type)

        // Outbox sends of server-backed drafts remember srcMailboxId as both the source and the
        // main mailbox.
        if (mailbox.type == 4 && !TextUtils.isEmpty(msg.serverId) && (isRemoveDraft || isDraftUpdate)) {
            msg.sourceMailboxKey = srcMailboxId
            msg.mainMailboxKey = srcMailboxId
        }

        // Each of these two stored error details maps to its own flags2 bit, but only for outbox
        // saves.
        if (flagErrorDetail == 65622 && mailbox.type == 4) {
            msg.flags2 = msg.flags2 or 0x1000
        }

        if (flagErrorDetail == 65623 && mailbox.type == 4) {
            msg.flags2 = msg.flags2 or 0x2000
        }

        // After an account change, the old stored message is permanently deleted. serverId is then
        // cleared and id set to -1 before the save below.
        if (msg.isSaved && accountChanged) {
            val deleteMessageInteractor = DeleteMessageInteractor(domainFactory)
            val params = MessageActionOption.single.copy(moveToTrash = TrashAction.PermanentlyDraftDelete)
            deleteMessageInteractor(setOf(msg.id), params)

            msg.serverId = null
            msg.id = -1
        }

        // New messages get their labels and are inserted. Existing ones lose a serverId of "1"
        // unless they are remote drafts, have their old attachment rows and body cleared, and get
        // labels replaced before the save.
        if (!msg.isSaved) {
            if (createCategoryResult != null && createCategoryResult.gmailLabels.isNotEmpty()) {
                msg.gmailLabels = createCategoryResult.gmailLabels
            }

            messageRepository.save(msg)
        } else {
            if (msg.serverId != null && "1" == msg.serverId && !msg.isRemoteDraft && !isRemoveDraft) {
                msg.serverId = null
            }

            attachmentRepository.deleteByMessageId(msg.accountKey, msg.id, false)
            messageRepository.clearBodyByMessageId(msg.id)

            if (createCategoryResult != null) {
                messageRepository.replaceGmailLabel(msg, createCategoryResult.gmailLabels)
            }

            messageRepository.save(msg)
        }

        // Notifications follow the save so listeners see the persisted id and attachments.
        appChangeNotifier.notifyMessageChange(msg)
        appChangeNotifier.notifyAttachmentsChange(msg)

        // The outbox reloads attachments by the saved id and reports those with no content, a
        // location and flag 4 to the download manager. It then starts sending with the account's
        // protocol string and the lenient CRL setting.
        if (mailbox.type == 4) {
            val attachmentDownloadManager = domainFactory.attachmentDownloadManager
            val attachments = domainFactory.attachmentRepository.getAttachmentList(msg.id)
            attachments.filter {
                it.contentUri.isNullOrEmpty() && !it.location.isNullOrEmpty() && (it.flags and 4) != 0
            }.forEach {
                attachmentDownloadManager.attachmentChanged(it.id, it.flags)
            }

            val interactor = OutgoingInteractor.create(domainFactory.context, account, msg,
                    AccountProtocolType.getProtocolString(account.protocolType), allowCrl, domainFactory)
            interactor.execute(null)
        }

        return msg.id
    }

    /**
     * A non-empty cached path overrides the UI content URI and is stored as both contentUri and
     * cachedFileUri. UI flags are not copied; the caller adds its own extFlags.
     */
    private fun convertUiAttachmentToAttachment(uiAtt: Attachment, cachedFile: String?, accountKey: Long): AttachmentEntity {
        val att = attachmentRepository.createEmptyAttachment()

        if (uiAtt.contentUri != null) {
            att.contentUri = uiAtt.contentUri
        }

        if (!cachedFile.isNullOrEmpty()) {
            att.cachedFileUri = cachedFile
            att.contentUri = cachedFile
        }

        att.accountKey = accountKey
        att.fileName = uiAtt.name
        att.mimeType = uiAtt.contentType
        att.size = uiAtt.size
        att.contentId = uiAtt.contentId
        att.attachmentSource = uiAtt.attachmentSource

        return att
    }

    /**
     * Delegates to the same GmailLabelHelper used by uiSaveMessage for Gmail categories and
     * labels.
     */
    override fun createCategory(message: MessageEntity, mailbox: MailboxEntity): LabelResult {
        return GmailLabelHelper(message, domainFactory).createCategory(mailbox)
    }

    private fun createEmptyMessage(): MessageEntity {
        return messageRepository.createEmptyMessage()
    }

    /**
     * editable draft (첨부 파일 삭제 처리를 할 수 있는) 드래프트 변경 정보 키.
     *
     * attachment_deleted_count : {number of deleted attachment}
     * attachment_deleted_000 : {ref file 1}
     * attachment_deleted_001 : {ref file 2}
     * attachment_deleted_002 : {ref file ...}
     */
    companion object {
        val EDITABLE_DRAFT_CHANGED = "editable_draft_changed"
        private val EDITABLE_DRAFT_ATTACHMENT_DELETED_COUNT = "attachment_deleted_count"
        private val EDITABLE_DRAFT_ATTACHMENT_DELETED_FMT = "attachment_deleted_%03d"
    }

    /**
     * Returns the locations of old attachments whose non-empty location is missing from the new
     * list, and an empty list when oldAtts is null. Example: old locations A, B and empty against
     * new B give [A].
     */
    private fun getDeletedDraftAttachments(atts: List<AttachmentEntity>, oldAtts: List<AttachmentEntity>?): List<String> {
        if (oldAtts == null) {
            return emptyList()
        }

        val fileReferences = arrayListOf<String>()

        for (old in oldAtts) {
            val location = old.location
            if (location.isNullOrEmpty()) {
                continue
            }

            if (atts.isEmpty()) {
                fileReferences.add(location)
                continue
            }

            var find: Boolean = false

            for (cur in atts) {
                if (old.location == cur.location) {
                    find = true
                    break
                }
            }

            if (!find) {
                fileReferences.add(location)
            }
        }

        return fileReferences
    }

    /**
     * True when the mailbox uses remote drafts and the account is personal, Gmail or EWS, or
     * ActiveSync at protocol version 16.0 or higher. A null version counts as 0.0, so "14.1" gives
     * false and "16.1" gives true.
     */
    private fun isSupportRemoteDrart(mailbox: MailboxEntity, account: AccountEntity): Boolean {
        var isSupportRemoteDraft = false
        if (account.isPersonalProtocolType) {
            if (mailbox.isRemoteDrafts) {
                isSupportRemoteDraft = true
            }
        }

        if (account.isGmailProtocolType) {
            if (mailbox.isRemoteDrafts) {
                isSupportRemoteDraft = true
            }
        }

        if (account.isEWSProtocolType) {
            if (mailbox.isRemoteDrafts) {
                isSupportRemoteDraft = true
            }
        }

        // ActiveSync 16.0 이상
        if (account.isActiveSync) {
            val protocolVersion = account.protocolVersion
            if ((protocolVersion?.toDouble() ?: 0.0) >= 16.0 && mailbox.isRemoteDrafts) {
                isSupportRemoteDraft = true
            }
        }

        return isSupportRemoteDraft
    }

    /**
     * Bit 1 is always set, and each differing header field adds its own bit. TextUtils.equals
     * treats two nulls as equal. Example: only the subject changed gives 0x101; attachment changes
     * are added by the caller as 0x400.
     */
    private fun getDraftChanged(src: MessageEntity, uiEmail: UiEmail): DraftUpdate {
        var flags = 1
        if (!TextUtils.equals(src.to, uiEmail.to)) {
            flags = flags or 0x10
        }
        if (!TextUtils.equals(src.cc, uiEmail.cc)) {
            flags = flags or 0x20
        }
        if (!TextUtils.equals(src.bcc, uiEmail.bcc)) {
            flags = flags or 0x40
        }
        if (!TextUtils.equals(src.replyTo, uiEmail.replyTo)) {
            flags = flags or 0x80
        }
        if (!TextUtils.equals(src.subject, uiEmail.subject)) {
            flags = flags or 0x100
        }
        if (!TextUtils.equals(src.priority, uiEmail.priority)) {
            flags = flags or 0x800
        }

        return DraftUpdate(flags)
    }

    /**
     * 첨부 파일 중 inline 첨부 파일 개수를 조사.
     */
    private fun hasInlineAttachment(atts: List<AttachmentEntity>): Int {
        // The caller compares this count with the list size, so an empty list yields 0.
        var count = 0
        if (!atts.isNullOrEmpty()) {
            for (attachment in atts) {
                if (!TextUtils.isEmpty(attachment.contentId)) {
                    count++
                }
            }
        }

        return count
    }

    /**
     * Conversation 정보 갱신
     */
    private fun buildConversationInfo(msg: MessageEntity, sourceMsg: MessageEntity?, mailboxType: Int) {
        // With a source message, its thread topic and conversation id are copied, plus its
        // conversation index and timestamp as referred values. Without one, an existing
        // conversationId is kept and a missing topic is generated from the subject. Otherwise a
        // new account-scoped conversation id and topic are generated, with a null subject treated
        // as "".
        if (sourceMsg != null) {
            LogTimber.v("Message has source message.")
            // message has source message.
            // copy information from source message.
            msg.threadTopic = sourceMsg.threadTopic
            msg.conversationId = sourceMsg.conversationId
            msg.referredConversationIndex = sourceMsg.conversationIndex
            msg.referredMsgDateReceived = sourceMsg.timeStamp
        } else {
            LogTimber.v("Message has NONE source message.")
            // message has none source message.
            val originals = ArrayList<MessageEntity>()
            originals.add(msg)

            val topicGenerator = domainFactory.createGenerateThreadTopic()

            if (!TextUtils.isEmpty(msg.conversationId)) {
                LogTimber.v("ConversationId already exist. %d[%s]", msg.id, msg.conversationId)
                if (TextUtils.isEmpty(msg.threadTopic)) {
                    msg.threadTopic = topicGenerator.generate(msg.subject ?: "")
                }
            } else {

                val conversationIdGenerator = domainFactory.createConversationIdGenerator(msg.accountKey)
                val conversationId = conversationIdGenerator.generate()

                msg.threadTopic = topicGenerator.generate(msg.subject ?: "")
                msg.conversationId = conversationId
            }

            originals.clear()
        }
    }

}
