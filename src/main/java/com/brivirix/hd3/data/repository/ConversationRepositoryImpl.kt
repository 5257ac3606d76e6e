/*
 * Builds the message and conversation lists the mail UI shows, and single message views, from the
 * local database. Each list method turns the folder, focus tab and filter options into arguments
 * for a generated query in ConversationQueries. It maps each returned row to a Conversation with
 * the private messageMapper and, for threaded folders, regroups the rows with
 * ConversationRemapped. The AI status filter runs last. Single messages are loaded from the
 * message table, with display behaviour resolved from per-sender and global preferences, or parsed
 * from a MIME file or stream. All fields are vals; accountRepository and nfmVendor are resolved
 * lazily from domainFactory.
 */
package com.brivirix.hd3.data.repository

import android.net.Uri
import android.text.TextUtils
import app.rendavan.desktop.schema.ConversationQueries
import app.rendavan.desktop.schema.ViewMessage
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.attachment.AttachmentForMimeCreator
import com.brivirix.hd3.data.conversation.ConversationRemapped
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.extension.createDraftFlags
import com.brivirix.hd3.data.extension.createMessageFlags
import com.brivirix.hd3.data.extension.executeAsOneFirstOrNull
import com.brivirix.hd3.data.extension.isAssignedMe
import com.brivirix.hd3.data.extension.toBoolean
import com.brivirix.hd3.data.extension.toLong
import com.brivirix.hd3.data.message.ConversionUtilities
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.CategoryEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.consts.EmailAttribute
import com.brivirix.hd3.domain.entity.consts.MailboxType
import com.brivirix.hd3.domain.entity.toAttachment
import com.brivirix.hd3.domain.utils.mime.mail.Address
import com.brivirix.hd3.domain.manager.DateTimeController
import com.brivirix.hd3.domain.manager.StringManager
import com.brivirix.hd3.domain.mapper.toUiMapper
import com.brivirix.hd3.domain.model.EmailMessageInfo
import com.brivirix.hd3.domain.model.FocusedInbox
import com.brivirix.hd3.domain.model.InboxCategorySetting
import com.brivirix.hd3.domain.model.MailboxInfo
import com.brivirix.hd3.domain.model.MessageClass
import com.brivirix.hd3.domain.model.MessageType
import com.brivirix.hd3.domain.model.NxFolderPermission
import com.brivirix.hd3.domain.model.PriorityFocusInbox
import com.brivirix.hd3.domain.model.SearchFilter
import com.brivirix.hd3.domain.model.SearchMode
import com.brivirix.hd3.domain.model.SearchParams
import com.brivirix.hd3.domain.model.SendMailAs
import com.brivirix.hd3.domain.model.SystemLabel
import com.brivirix.hd3.domain.model.VirtualMailbox
import com.brivirix.hd3.domain.model.dashboard.AiDashboardFilter
import com.brivirix.hd3.domain.model.search.SearchSyntax
import com.brivirix.hd3.domain.model.search.SearchSyntaxQueryType
import com.brivirix.hd3.domain.model.virtual.Account
import com.brivirix.hd3.domain.model.virtual.Contact
import com.brivirix.hd3.domain.model.virtual.Conversation
import com.brivirix.hd3.domain.model.virtual.ConversationItemId
import com.brivirix.hd3.domain.model.virtual.ConversationItemType
import com.brivirix.hd3.domain.model.virtual.ConversationMessage
import com.brivirix.hd3.domain.model.virtual.Folder
import com.brivirix.hd3.domain.model.virtual.MessageFilterOption
import com.brivirix.hd3.domain.model.virtual.MessageOption
import com.brivirix.hd3.domain.model.virtual.MessageSortOption
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.AttachmentRepository
import com.brivirix.hd3.domain.repository.CategoryRepository
import com.brivirix.hd3.domain.repository.ConversationRepository
import com.brivirix.hd3.domain.repository.MailboxRepository
import com.brivirix.hd3.domain.repository.MessageRepository
import com.brivirix.hd3.domain.repository.PreferenceRepository
import com.brivirix.hd3.domain.status.ConversationFlag
import com.brivirix.hd3.domain.status.UiFolderType
import com.brivirix.hd3.domain.utils.mime.MimeMessage
import com.brivirix.hd3.domain.utils.mime.MimeUtility
import com.brivirix.nfm.NFMVendor
import com.rework.foundation.model.ai.AiEmailStatus
import com.rework.foundation.model.ai.AiEmailStatusSelector
import com.rework.foundation.model.ai.AiExtraction
import com.rework.foundation.model.ai.AiFeedBack
import com.rework.foundation.model.ai.AiLoading
import com.rework.foundation.model.ai.AiSummary
import com.rework.foundation.model.ai.IgnoreEventId
import com.rework.foundation.model.ai.IgnoreTaskId
import java.util.regex.Pattern

/**
 * Every dependency is passed in except the account repository and vendor, which come from
 * domainFactory on first use.
 */
class ConversationRepositoryImpl(
    private val mailboxRepository: MailboxRepository,
    private val messageRepository: MessageRepository,
    private val categoryRepository: CategoryRepository,
    private val attachmentRepository: AttachmentRepository,
    private val stringManager: StringManager,
    private val preferenceRepository: PreferenceRepository,
    private val dateTimeController: DateTimeController,
    private val domainFactory: DomainFactory,
    private val database: RendaVanDatabase
) : ConversationRepository {
    /**
     * Resolved on first access, not at construction, so domainFactory must be able to supply the
     * account repository before any list or contact query runs.
     */
    private val accountRepository: AccountRepository by lazy {
        domainFactory.accountRepository
    }

    // Pattern compiled once.
    private val imgOnlineTagStartRegex: Pattern = Pattern.compile(
        "<(?i)img\\s+[\\s\\S]*src=([\"']?)http(s?)",
        Pattern.MULTILINE or Pattern.CASE_INSENSITIVE
    )

    private val nfmVendor: NFMVendor by lazy {
        domainFactory.vendor
    }

    /**
     * Result of createAiStatusOption. aiStatusOptions are the statuses a conversation's latest
     * email must have to survive filter(). useMyTasks adds an assignment check.
     * emailStatusSelector is what messageMapper passes to AiExtraction.toStatus. An empty
     * aiStatusOptions means no AI filtering: the queries get filterOption 0 and filter() returns
     * its input unchanged.
     */
    private data class AiQueryParam(
        val useMyTasks: Boolean,
        val aiStatusOptions: List<AiEmailStatus>,
        val emailStatusSelector: AiEmailStatusSelector,
    )

    /**
     * Query arguments that getVirtualMessages varies per mailbox type through copy(). Fields left
     * null reach the query as null. useKeepEmailId is a 0/1 Long: 1 in the base value and 0 for
     * types 9 and 10.
     */
    private data class QueryParam(
        val accountKey: Long? = null,
        val mailboxKey: Long? = null,
        val primaryFocusInbox: Long? = null,
        val inboxFocus: Long? = null,
        val notMessageAttr: Long? = null,
        val messageAttr: Long? = null,
        val flagRead: Long? = null,
        val flagFavorite: Long? = null,
        val excludeMailboxIds: Collection<Long>,
        val useKeepEmailId: Long,
        val keepEmailId: Collection<Long>,
        val sortType: String,
        val sortOrder: String
    )

    /**
     * A getter, so every access reads database.conversationQueries again instead of keeping a
     * reference.
     */
    private val conversationQueries: ConversationQueries
        get() = database.conversationQueries

    /**
     * Loads the list for a virtual folder, or a folder marked isVirtualFolder, and returns it with
     * the mailbox ids that were excluded from the query. Folders that are neither, and mailbox
     * types outside the request list, return two empty lists without querying. Filter options
     * become query arguments. Rows are mapped, regrouped when threading is on, and passed through
     * the AI filter with the AI inbox rules turned on only for type 52.
     */
    override fun getVirtualMessages(account: Account, folder: Folder, option: MessageOption): Pair<List<Conversation>, List<Long>> {
        val mailboxId = folder.id
        // A virtual mailbox id and a folder flagged virtual are both accepted; anything else
        // leaves here with two empty lists.
        if (!VirtualMailbox.isVirtualMailbox(mailboxId) && !folder.isVirtualFolder) {
            return Pair(emptyList(), emptyList())
        }

        val accountKey: Long
        val mailboxType: Int
        // A virtual mailbox id encodes its own account and type, so both are read from the id.
        // Otherwise they come from the folder's account id and UI type.
        if (VirtualMailbox.isVirtualMailbox(mailboxId)) {
            accountKey = VirtualMailbox.getVirtualMailboxAccountId(mailboxId)
            mailboxType = VirtualMailbox.getVirtualMailboxType(mailboxId)
        } else {
            accountKey = folder.accountId
            mailboxType = UiFolderType.toMailboxType(folder.type)
        }

        // Only these five mailbox types are served; any other resolved type returns two empty
        // lists just below.
        val requestTypes = listOf(10, 9, 27, 52, 12)

        if (!requestTypes.contains(mailboxType)) {
            return Pair(emptyList(), emptyList())
        }

        var flagRead: Long? = null
        var flagAttachment: Long? = null
        var importance: String? = null

        val filterOption = option.filterOption

        // The limit is counted in blocks of 500 rows: option.limit 1 gives 500, and 3 gives 1500.
        val limit = option.limit.toLong() * 500

        // Each filter option sets one query argument, and a null argument leaves that condition
        // off. Unread gives flagRead 0, Attachment gives flag 1, and Important gives the string
        // "1".
        if (filterOption.contains(MessageFilterOption.Unread)) {
            flagRead = 0
        }

        if (filterOption.contains(MessageFilterOption.Attachment)) {
            flagAttachment = 1
        }

        if (filterOption.contains(MessageFilterOption.Important)) {
            importance = "1"
        }

        // Null when there is no date range filter; both time arguments then receive 0.
        val pair = createRangeFilter(filterOption)

        // A var because type 52 replaces an empty AI selection below with all statuses and the
        // calendar selector.
        var aiQueryParam = createAiStatusOption(filterOption)

        // Built only for the ToMe filter. It takes each account's primary address plus its
        // internal send-as addresses, quotes each one and joins them with OR. Two addresses a@x
        // and b@y give "a@x" OR "b@y". With no addresses at all the string is empty rather than
        // null.
        var forMeFilter: String? = null
        if (filterOption.contains(MessageFilterOption.ToMe)) {
            val accounts = accountRepository.getAccounts()
            val addresses = mutableListOf<String>()
            for (acct in accounts) {
                acct.emailAddress?.let { addresses.add(it) }

                // Only SendMailAs.Internal identities are added; other send-as kinds are skipped.
                acct.sendMailAsList.filterIsInstance<SendMailAs.Internal>().forEach {
                    addresses.add(it.emailAddress)
                }
            }

            forMeFilter = addresses.joinToString(" OR ") { "\"$it\"" }
        }

        // Mailbox types kept out of virtual lists. Type 10 also drops type 5.
        val excludeTypeIds = mutableListOf(8, 49, 21, 22, 23, 24, 25, 3, 4, 6, 13, 7)

        if (mailboxType == 10) {
            excludeTypeIds.add(5)
        }

        // Turns the excluded types into this account's mailbox ids. The list is passed to the
        // query and returned as the second element of the result.
        val excludeTypeIdList = mailboxRepository.findMailboxIdTypes(
            accountKey,
            excludeTypeIds.toIntArray()
        )

        // By default the query is scoped to one account key. A favourite folder on the combined
        // mailbox instead passes every account id with the accountKeys switch on and clears the
        // single key.
        val accountKeys = mutableListOf<Long>()
        var useAccountKeys = 0L
        var viewAccountKey: Long? = accountKey

        if (folder.isFavoriteKnownFolder && VirtualMailbox.isCombinedMailbox(folder.id)) {
            accountKeys.addAll(accountRepository.getAccountIds())
            viewAccountKey = null
            useAccountKeys = 1L
        }

        val keepEmailIds = option.keepEmailIds

        // Base arguments shared by every type. useKeepEmailId 1 also hands option.keepEmailIds to
        // the query.
        val queryParam = QueryParam(
            accountKey = viewAccountKey,
            excludeMailboxIds = excludeTypeIdList,
            flagRead = flagRead,
            useKeepEmailId = 1L,
            keepEmailId = keepEmailIds,
            sortType = option.sortOption.toQuery(),
            sortOrder = option.orderOption.toQuery()
        )

        // Per-type overrides. Type 9 requires flagFavorite 1 and type 10 forces flagRead 0,
        // whatever the Unread filter said; both stop passing keep ids. Type 52 keeps the base
        // arguments but ensures an AI filter exists, falling back to all statuses with the
        // calendar selector when no AI option was chosen.
        val messageQueryParam = when (mailboxType) {
            9 -> {
                queryParam.copy(
                    flagFavorite = 1L,
                    useKeepEmailId = 0L
                )
            }
            10 -> {
                queryParam.copy(
                    flagRead = 0L,
                    useKeepEmailId = 0L
                )
            }
            52 -> {
                if (aiQueryParam.aiStatusOptions.isEmpty()) {
                    aiQueryParam = AiQueryParam(
                        useMyTasks = false,
                        aiStatusOptions = MessageFilterOption.AiStatus.getAllStatus(),
                        emailStatusSelector = AiEmailStatusSelector.Calendar
                    )
                }
                queryParam
            }
            else -> queryParam
        }

        // Threaded folders read one row per conversation through uiconversations; others read one
        // row per message through uimessages. Both take identical arguments. The slots
        // mailboxExclude_on_off, mailboxExclude and mailboxExclude_on_off_ receive the excluded
        // ids, the attachment flag and the importance string, in that order, so keep that order
        // when changing either query.
        val useConversation = option.isUseConversation(folder.type)
        val messages = if (useConversation) {
            conversationQueries.uiconversations(
                messageCreateTime = pair?.first ?: 0,
                messageDeliveredTime = pair?.second ?: 0,
                discussionAccountKey = messageQueryParam.accountKey,
                accountKeys_on_off = useAccountKeys,
                accountKeys = accountKeys,
                discussionMailboxKey = messageQueryParam.mailboxKey,
                mailboxGroup_on_off = 0,
                mailboxType = emptyList(),
                discussionPrimaryFocusInbox = messageQueryParam.primaryFocusInbox,
                discussionFlagFocused = messageQueryParam.inboxFocus,
                inboxCategory_on_off = 0,
                inboxCategory = emptyList(),
                messageAttribute_not = messageQueryParam.notMessageAttr,
                messageAttribute = messageQueryParam.messageAttr,
                flagRead = messageQueryParam.flagRead,
                flagFavorite = messageQueryParam.flagFavorite,
                mailboxExclude_on_off = messageQueryParam.excludeMailboxIds,
                mailboxExclude = flagAttachment,
                mailboxExclude_on_off_ = importance,
                filterOption = if (aiQueryParam.aiStatusOptions.isNotEmpty()) 1L else 0,
                forMeFilter = forMeFilter,
                useKeepEmailId = messageQueryParam.useKeepEmailId,
                keepEmailId = messageQueryParam.keepEmailId,
                sortType = messageQueryParam.sortType,
                sortOrder = messageQueryParam.sortOrder,
                limit = limit
            ).executeAsList()
        } else {
            conversationQueries.uimessages(
                messageCreateTime = pair?.first ?: 0,
                messageDeliveredTime = pair?.second ?: 0,
                discussionAccountKey = messageQueryParam.accountKey,
                accountKeys_on_off = useAccountKeys,
                accountKeys = accountKeys,
                discussionMailboxKey = messageQueryParam.mailboxKey,
                mailboxGroup_on_off = 0,
                mailboxType = emptyList(),
                discussionPrimaryFocusInbox = messageQueryParam.primaryFocusInbox,
                discussionFlagFocused = messageQueryParam.inboxFocus,
                inboxCategory_on_off = 0,
                inboxCategory = emptyList(),
                messageAttribute_not = messageQueryParam.notMessageAttr,
                messageAttribute = messageQueryParam.messageAttr,
                flagRead = messageQueryParam.flagRead,
                flagFavorite = messageQueryParam.flagFavorite,
                mailboxExclude_on_off = messageQueryParam.excludeMailboxIds,
                mailboxExclude = flagAttachment,
                mailboxExclude_on_off_ = importance,
                filterOption = if (aiQueryParam.aiStatusOptions.isNotEmpty()) 1L else 0,
                forMeFilter = forMeFilter,
                useKeepEmailId = messageQueryParam.useKeepEmailId,
                keepEmailId = messageQueryParam.keepEmailId,
                sortType = messageQueryParam.sortType,
                sortOrder = messageQueryParam.sortOrder,
                limit = limit
            ).executeAsList()
        }

        // Account addresses feed isAssignedMe in messageMapper and the regrouping in
        // ConversationRemapped.
        val contacts = accountRepository.getAccountEmails(account, true)
        val rawConversations = messages.map {
            messageMapper(contacts, it, aiQueryParam.emailStatusSelector)
        }.toList()

        // Regrouping runs only for threaded lists. It uses this folder's mailboxId, no search
        // mode, the All focus and the same selector, so rebuilt parents compute AI status the same
        // way as the rows.
        var conversations = if (useConversation) {
            ConversationRemapped(
                account,
                contacts,
                null,
                mailboxId,
                SearchMode.None,
                option.messageFromOtherFolders,
                FocusedInbox.All,
                option.withThreadMessage,
                false,
                aiQueryParam.emailStatusSelector,
                option.useFindMailbox,
                domainFactory
            ).create(rawConversations)
        } else {
            rawConversations
        }

        // The AI filter runs after regrouping, so it sees each conversation's latestEmail.
        // isAiInbox turns on the read and ignore rules for type 52. The keep ids come from
        // messageQueryParam, so they are empty for types 9 and 10.
        conversations = filter(
            useMyTasks = aiQueryParam.useMyTasks,
            option = option,
            useConversation = useConversation,
            results = conversations,
            aiStatusOptions = aiQueryParam.aiStatusOptions,
            isAiInbox = mailboxType == 52,
            keepEmailIds = messageQueryParam.keepEmailId
        )

        // The second element is the exclusion list computed before the query, not something the
        // query returned.
        return Pair(conversations, excludeTypeIdList)
    }

    /**
     * Maps AI filter options to an AiQueryParam. Branches are checked in order and the first match
     * wins. When any DateRangeFilter is present, only the options wrapped inside those filters are
     * checked and the plain list is ignored. AiMyTasks beats every other option. Tasks with
     * events, or completed tasks with past events, select all statuses with the calendar selector.
     * Task options alone select task statuses, and event options alone select event statuses.
     * Otherwise nothing is filtered.
     */
    private fun createAiStatusOption(filterOption: List<MessageFilterOption>): AiQueryParam {
        val filter = filterOption.filterIsInstance<MessageFilterOption.DateRangeFilter>()

        val filters = if (filter.isNotEmpty()) {
            filter.map { it.option }
        } else {
            filterOption
        }

        return if (filters.contains(MessageFilterOption.AiMyTasks)) {
            AiQueryParam(
                useMyTasks = true,
                aiStatusOptions = MessageFilterOption.AiStatus.getTasksStatus(),
                emailStatusSelector = AiEmailStatusSelector.Task
            )
        } else if (filters.contains(MessageFilterOption.AiTasks) && filters.contains(MessageFilterOption.AiEvents)) {
            AiQueryParam(
                useMyTasks = false,
                aiStatusOptions = MessageFilterOption.AiStatus.getAllStatus(),
                emailStatusSelector = AiEmailStatusSelector.Calendar
            )
        } else if (filters.contains(MessageFilterOption.AiCompletedTask) && filters.contains(MessageFilterOption.AiPastEvent)) {
            AiQueryParam(
                useMyTasks = false,
                aiStatusOptions = MessageFilterOption.AiStatus.getAllStatus(),
                emailStatusSelector = AiEmailStatusSelector.Calendar
            )
        } else if (filters.contains(MessageFilterOption.AiTasks) || filters.contains(MessageFilterOption.AiCompletedTask)) {
            // Reached by mixed pairs too: [AiTasks, AiPastEvent] fails both pair checks above and
            // lands here with task statuses.
            AiQueryParam(
                useMyTasks = false,
                aiStatusOptions = MessageFilterOption.AiStatus.getTasksStatus(),
                emailStatusSelector = AiEmailStatusSelector.Task
            )
        } else if (filters.contains(MessageFilterOption.AiEvents) || filters.contains(MessageFilterOption.AiPastEvent)) {
            AiQueryParam(
                useMyTasks = false,
                aiStatusOptions = MessageFilterOption.AiStatus.getEventStatus(),
                emailStatusSelector = AiEmailStatusSelector.Calendar
            )
        } else {
            AiQueryParam(
                useMyTasks = false,
                aiStatusOptions = emptyList(),
                emailStatusSelector = AiEmailStatusSelector.getDefault()
            )
        }
    }

    /**
     * Short form for lists outside the AI inbox. The read and ignore rules are off and no email
     * ids are kept, so a conversation passes on status and assignment alone, or as the kept
     * current conversation.
     */
    private fun filter(
        useMyTasks: Boolean,
        option: MessageOption,
        useConversation: Boolean,
        results: List<Conversation>,
        aiStatusOptions: List<AiEmailStatus>
    ): List<Conversation> {
        return filter(useMyTasks,option,useConversation,results,aiStatusOptions,false, emptyList())
    }

    /**
     * Keeps conversations whose latest email has one of the requested AI statuses; with no
     * statuses the list comes back unchanged. In a threaded list, the conversation named by
     * keepCurrentConversationId always stays, so an open conversation does not drop out when its
     * status changes. In the AI inbox, a conversation that passes status and assignment is further
     * checked against its extraction and ignore ids.
     */
    private fun filter(
        useMyTasks: Boolean,
        option: MessageOption,
        useConversation: Boolean,
        results: List<Conversation>,
        aiStatusOptions: List<AiEmailStatus>,
        isAiInbox: Boolean,
        keepEmailIds: Collection<Long>
    ): List<Conversation> {
        // Returns the same list instance with its order intact when no AI filter is active.
        if (aiStatusOptions.isEmpty()) {
            return results
        }

        val keepConversationId = option.keepCurrentConversationId
        // True only when past events are requested without current events; passed to
        // hasItemForAiInboxIgnore as isPastEvent.
        val isOnlyPastEvent =
            option.filterOption.contains(MessageFilterOption.AiPastEvent) && !option.filterOption.contains(
                MessageFilterOption.AiEvents
            )
        // True only when completed tasks are requested without AiTasks or AiMyTasks; passed as
        // isCompletedTask.
        val isOnlyCompletedTask =
            option.filterOption.contains(MessageFilterOption.AiCompletedTask) && (!option.filterOption.contains(
                MessageFilterOption.AiTasks
            ) && !option.filterOption.contains(MessageFilterOption.AiMyTasks))

        return results.filter {
            val emailInfo = it.latestEmail
            val keepWithCurrentOption =
                useConversation && keepConversationId != null && (it.conversationId == keepConversationId)
            // Compared against the kept email ids; only read conversations in the AI inbox use it.
            val isKeepEmailIds = keepEmailIds.contains(it.id.rawId)

            if (keepWithCurrentOption) {
                true
            } else {
                // A conversation with no latest email, or whose latest email has no status, fails
                // this check.
                val hasState = aiStatusOptions.contains(emailInfo?.aiEmailStatus)
                // Assignment matters only for my tasks. The latest email's own flag is used, and
                // the conversation's flag is used only when there is no latest email.
                val isAssignedMe = if (useMyTasks) {
                    emailInfo?.isAssignedMe ?: it.isAssignedMe
                } else {
                    true
                }

                if (isAiInbox && hasState && isAssignedMe) {
                    val emailExtraction = emailInfo?.aiExtraction

                    // A conversation that passed status and assignment but has no latest email or
                    // no extraction is kept as is.
                    if (emailInfo != null && emailExtraction != null) {
                        val ignoreTaskId = emailInfo.unifiedIgnoreTaskIds
                        val ignoreEventId = emailInfo.unifiedIgnoreEventIds

                        // A read conversation stays when its extraction still has an item under
                        // the AI inbox ignore rules for the chosen completed or past mode. If it
                        // only has items outside those rules, it stays only when its id is in
                        // keepEmailIds. With no items it is dropped. Unread conversations depend
                        // on hasItemForAiInbox alone.
                        if (it.read) {
                            val isRead = emailExtraction.hasItemForAiInboxIgnore(
                                ignoreTaskId,
                                ignoreEventId,
                                isCompletedTask = isOnlyCompletedTask,
                                isPastEvent = isOnlyPastEvent
                            )
                            if (isRead) {
                                true
                            } else {
                                val hasItemExceptRead = emailExtraction.hasItem(
                                    ignoreTaskId = ignoreTaskId,
                                    ignoreEventId = ignoreEventId,
                                )
                                if (hasItemExceptRead) {
                                    isKeepEmailIds
                                } else {
                                    false
                                }
                            }
                        } else {
                            emailExtraction.hasItemForAiInbox(
                                ignoreTaskId = ignoreTaskId,
                                ignoreEventId = ignoreEventId,
                            )
                        }
                    } else {
                        true
                    }
                } else {
                    // Outside the AI inbox, or when status or assignment failed, the result is
                    // simply both checks combined.
                    hasState && isAssignedMe
                }
            }
        }
    }

    /**
     * Builds the dashboard's threaded list from rows carrying AI extraction, narrowed by the
     * dashboard's category filter when one is set. It then keeps only conversations with the
     * status set chosen for the selector. Mailboxes of the listed types are excluded by id, looked
     * up without an account. A null lookup result excludes nothing.
     */
    override fun getAiDashboardConversations(
        aiEmailStatusSelector: AiEmailStatusSelector,
        dashboardFilter: AiDashboardFilter?
    ): List<Conversation> {
        val excludeMailboxIds = mailboxRepository.findMailboxIdAndTypeByTypes(intArrayOf(
            49,
            8,
            21,
            22,
            23,
            24,
            25,
            3,
            4,
            6,
            13,
            7
        ))?.keys?.map { it } ?: listOf()

        // Category filter entries are PriorityFocusInbox values. A missing or empty filter selects
        // the unfiltered query below, which ignores both the category and the attribute arguments.
        val noCategoryFilter = dashboardFilter?.categoryFilter ?: listOf()
        val filters = noCategoryFilter.toMutableList()

        // The query keeps only mail whose attribute equals this value: "only news" keeps
        // newsletters and "only other" mail with no attribute set; any other mix applies no
        // attribute filter.
        val notMessageAttr = if (dashboardFilter?.hasOnlyNews() == true) {
            EmailAttribute.NewsLetter.value
        } else if (dashboardFilter?.hasOnlyOther() == true) {
            EmailAttribute.NotSet.value
        } else {
            null
        }

        // Choosing PriorityInboxOther also admits rows whose priority inbox is None, so
        // [PriorityInboxOther] becomes the ordinals of PriorityInboxOther and None.
        if (filters.contains(PriorityFocusInbox.PriorityInboxOther)) {
            filters.add(PriorityFocusInbox.None)
        }

        // Ordinals, not names, are sent to the query, so reordering PriorityFocusInbox changes
        // which rows match.
        val primaryFocusInbox = filters.map { it.ordinal.toLong() }

        val messages = when {
            noCategoryFilter.isNotEmpty() -> {
                conversationQueries.uiConversationsByAiExtraction(
                    excludeMailboxIds,
                    primaryFocusInbox,
                    notMessageAttr?.toLong(),
                    ::ViewMessage
                ).executeAsList()
            }
            else -> {
                conversationQueries.uiConversationsByAiExtractionNoFilter(
                    excludeMailboxIds,
                    ::ViewMessage
                ).executeAsList()
            }
        }

        // Called with a null account here; the returned addresses feed isAssignedMe and the
        // regrouping.
        val contacts = accountRepository.getAccountEmails(null, true)
        val rawConversations = messages.map {
            messageMapper(contacts, it, aiEmailStatusSelector)
        }.toList()

        // A default MessageOption with threading forced on supplies the remaining regrouping
        // settings and the option handed to filter().
        val uiOption = MessageOption().apply {
            useConversation = true
        }

        // Status set for filter(). The calendar selector always uses event statuses. Otherwise the
        // dashboard's status list is translated with AiEmailStatus.fromDashboard, dropping entries
        // that have no match. Without a dashboard filter the selector alone decides. If the
        // translated list is empty, filter() returns every conversation.
        val conversations = dashboardFilter?.let { filter ->
            if (aiEmailStatusSelector == AiEmailStatusSelector.Calendar) {
                MessageFilterOption.AiStatus.getEventStatus()
            } else {
                filter.status.mapNotNull {
                    AiEmailStatus.fromDashboard(it)
                }
            }
        } ?: kotlin.run {
            when (aiEmailStatusSelector) {
                AiEmailStatusSelector.Calendar -> {
                    MessageFilterOption.AiStatus.getEventStatus()
                }
                AiEmailStatusSelector.Task -> {
                    MessageFilterOption.AiStatus.getTasksStatus()
                }
            }
        }

        // Virtual mailbox id built from 0x10000000L and type 12; only used as the mailbox id given
        // to ConversationRemapped.
        val mailboxKey = VirtualMailbox.getVirtualMailboxId(0x10000000L, 12)

        return ConversationRemapped(
            null,
            contacts,
            null,
            mailboxKey,
            SearchMode.None,
            uiOption.messageFromOtherFolders,
            uiOption.focusInboxOption ?: FocusedInbox.All,
            uiOption.withThreadMessage,
            false,
            aiEmailStatusSelector,
            uiOption.useFindMailbox,
            domainFactory
        ).create(rawConversations).let {
            // Uses the short filter form, so the AI inbox read and ignore rules do not apply to
            // the dashboard.
            filter(
                useMyTasks = false,
                option = uiOption,
                useConversation = uiOption.useConversation,
                results = it,
                aiStatusOptions = conversations
            )
        }
    }

    /**
     * Loads the list for a real folder, or for a favourite virtual folder that stands for every
     * mailbox of one type. Focus tabs and Gmail category tabs add query conditions, and the filter
     * options work as in getVirtualMessages. No account key and no excluded mailboxes are passed,
     * so the mailbox key or the type group alone limits the rows. Rows are mapped, regrouped when
     * threaded, and passed through the short AI filter.
     */
    override fun getMessages(account: Account, folder: Folder, option: MessageOption): List<Conversation> {
        val mailboxId = folder.id

        var primaryFocusInbox: Long? = null
        var inboxFocus: Long? = null
        var inboxCategory_on_off = false
        var inboxCategory: List<Long> = emptyList()
        var notMessageAttr: Long? = null
        var messageAttr: Long? = null
        var flagRead: Long? = null
        val flagFavorite: Long? = null
        val limit = option.limit.toLong() * 500
        var flagAttachment: Long? = null
        var importance: String? = null

        val focusInboxOption = option.focusInboxOption

        // Each focus tab sets one condition. Important and company pass their priority inbox
        // ordinal. InboxOther passes the PriorityInboxOther ordinal and NewsLetter as
        // messageAttribute_not. InboxNews passes NewsLetter as messageAttribute. Focused and Other
        // set the focused flag to 1 or 0. Tabs not listed add nothing.
        when (val filter = focusInboxOption) {
            FocusedInbox.InboxImportant,
            FocusedInbox.InboxCompany
            -> primaryFocusInbox = filter.toPrimaryFocusInbox().ordinal.toLong()
            FocusedInbox.InboxOther -> {
                primaryFocusInbox = PriorityFocusInbox.PriorityInboxOther.ordinal.toLong()
                notMessageAttr = EmailAttribute.NewsLetter.value.toLong()
            }
            FocusedInbox.InboxNews -> messageAttr = EmailAttribute.NewsLetter.value.toLong()
            FocusedInbox.Focused -> inboxFocus = 1
            FocusedInbox.Other -> inboxFocus = 0
            // The primary Gmail tab takes its category ids from the account's saved Gmail inbox
            // category settings through InboxCategorySetting.createPrimary. Each other Gmail tab
            // passes one fixed category id with the category switch on.
            FocusedInbox.GmailDefault -> {
                val accountPref = accountRepository.createAccountPreferences(account.emailAddress)
                inboxCategory_on_off = true
                val inboxCategoryFilter = InboxCategorySetting(
                    accountPref.isGmailInboxCategories,
                    accountPref.gmailInboxCategoriesOptions
                )
                val ids = inboxCategoryFilter.createPrimary().map { it.toLong() }
                inboxCategory = ids
            }
            FocusedInbox.GmailUpdates -> {
                inboxCategory_on_off = true
                inboxCategory = listOf(4L)
            }
            FocusedInbox.GmailForums -> {
                inboxCategory_on_off = true
                inboxCategory = listOf(5L)
            }
            FocusedInbox.GmailPromotions -> {
                inboxCategory_on_off = true
                inboxCategory = listOf(3L)
            }
            FocusedInbox.GmailSocial -> {
                inboxCategory_on_off = true
                inboxCategory = listOf(2L)
            }
            else -> {}
        }

        // Same translation of filter options to query arguments as in getVirtualMessages.
        val filterOption = option.filterOption
        if (filterOption.contains(MessageFilterOption.Unread)) {
            flagRead = 0
        }
        if (filterOption.contains(MessageFilterOption.Attachment)) {
            flagAttachment = 1
        }
        if (filterOption.contains(MessageFilterOption.Important)) {
            importance = "1"
        }
        val pair = createRangeFilter(filterOption)

        val aiQueryParam = createAiStatusOption(filterOption)

        var forMeFilter: String? = null
        if (filterOption.contains(MessageFilterOption.ToMe)) {
            val accounts = accountRepository.getAccounts()
            val addresses = mutableListOf<String>()
            for (acct in accounts) {
                acct.emailAddress?.let { addresses.add(it) }

                acct.sendMailAsList.filterIsInstance<SendMailAs.Internal>().forEach {
                    addresses.add(it.emailAddress)
                }
            }

            forMeFilter = addresses.joinToString(" OR ") { "\"$it\"" }
        }

        // Left null, so no account condition is applied and the mailbox key or type group alone
        // limits the query.
        val accountKey: Long? = null
        var mailboxKey: Long? = mailboxId

        val excludeMailboxIds = listOf<Long>()
        var mailboxGroup_on_off = 0L
        var mailboxType = listOf<Long>()

        // A favourite virtual folder expands to every mailbox of its type. The first element of
        // each pair found by type goes into the mailboxType slot with the group switch on, and the
        // single mailbox key is cleared.
        if (folder.isFavoriteKnownFolder && VirtualMailbox.isVirtualMailbox(folder.id)) {
            val ids = mailboxRepository.findMailboxIdAndAccountIdByType(UiFolderType.toMailboxType(folder.type))
            mailboxType = ids.map { it.first }
            mailboxGroup_on_off = 1L
            mailboxKey = null
        }

        val useConversation = option.isUseConversation(folder.type)

        // Sorting by size uses its own threaded query. All three queries take identical arguments,
        // and keep ids are always passed here.
        val messages = when {
            useConversation -> {
                if (option.sortOption == MessageSortOption.BySize) {
                    conversationQueries.uiconversationBySize(
                        messageCreateTime = pair?.first ?: 0,
                        messageDeliveredTime = pair?.second ?: 0,
                        discussionAccountKey = accountKey,
                        accountKeys_on_off = 0L,
                        accountKeys = emptyList(),
                        discussionMailboxKey = mailboxKey,
                        mailboxGroup_on_off = mailboxGroup_on_off,
                        mailboxType = mailboxType,
                        discussionPrimaryFocusInbox = primaryFocusInbox,
                        discussionFlagFocused = inboxFocus,
                        inboxCategory_on_off = inboxCategory_on_off.toLong(),
                        inboxCategory = inboxCategory,
                        messageAttribute_not = notMessageAttr,
                        messageAttribute = messageAttr,
                        flagRead = flagRead,
                        flagFavorite = flagFavorite,
                        mailboxExclude_on_off = excludeMailboxIds,
                        mailboxExclude = flagAttachment,
                        mailboxExclude_on_off_ = importance,
                        filterOption = if (aiQueryParam.aiStatusOptions.isNotEmpty()) 1L else 0,
                        forMeFilter = forMeFilter,
                        useKeepEmailId = 1L,
                        keepEmailId = option.keepEmailIds,
                        sortType = option.sortOption.toQuery(),
                        sortOrder = option.orderOption.toQuery(),
                        limit = limit
                    ).executeAsList()
                } else {
                    conversationQueries.uiconversations(
                        messageCreateTime = pair?.first ?: 0,
                        messageDeliveredTime = pair?.second ?: 0,
                        discussionAccountKey = accountKey,
                        accountKeys_on_off = 0L,
                        accountKeys = emptyList(),
                        discussionMailboxKey = mailboxKey,
                        mailboxGroup_on_off = mailboxGroup_on_off,
                        mailboxType = mailboxType,
                        discussionPrimaryFocusInbox = primaryFocusInbox,
                        discussionFlagFocused = inboxFocus,
                        inboxCategory_on_off = inboxCategory_on_off.toLong(),
                        inboxCategory = inboxCategory,
                        messageAttribute_not = notMessageAttr,
                        messageAttribute = messageAttr,
                        flagRead = flagRead,
                        flagFavorite = flagFavorite,
                        mailboxExclude_on_off = excludeMailboxIds,
                        mailboxExclude = flagAttachment,
                        mailboxExclude_on_off_ = importance,
                        filterOption = if (aiQueryParam.aiStatusOptions.isNotEmpty()) 1L else 0,
                        forMeFilter = forMeFilter,
                        useKeepEmailId = 1L,
                        keepEmailId = option.keepEmailIds,
                        sortType = option.sortOption.toQuery(),
                        sortOrder = option.orderOption.toQuery(),
                        limit = limit
                    ).executeAsList()
                }
            }
            else -> {
                conversationQueries.uimessages(
                    messageCreateTime = pair?.first ?: 0,
                    messageDeliveredTime = pair?.second ?: 0,
                    discussionAccountKey = accountKey,
                    accountKeys_on_off = 0L,
                    accountKeys = emptyList(),
                    discussionMailboxKey = mailboxKey,
                    mailboxGroup_on_off = mailboxGroup_on_off,
                    mailboxType = mailboxType,
                    discussionPrimaryFocusInbox = primaryFocusInbox,
                    discussionFlagFocused = inboxFocus,
                    inboxCategory_on_off = inboxCategory_on_off.toLong(),
                    inboxCategory = inboxCategory,
                    messageAttribute_not = notMessageAttr,
                    messageAttribute = messageAttr,
                    flagRead = flagRead,
                    flagFavorite = flagFavorite,
                    mailboxExclude_on_off = excludeMailboxIds,
                    mailboxExclude = flagAttachment,
                    mailboxExclude_on_off_ = importance,
                    filterOption = if (aiQueryParam.aiStatusOptions.isNotEmpty()) 1L else 0,
                    forMeFilter = forMeFilter,
                    useKeepEmailId = 1L,
                    keepEmailId = option.keepEmailIds,
                    sortType = option.sortOption.toQuery(),
                    sortOrder = option.orderOption.toQuery(),
                    limit = limit
                ).executeAsList()
            }
        }

        val contacts = accountRepository.getAccountEmails(account, true)
        val conversations = messages.map {
            messageMapper(contacts, it, aiQueryParam.emailStatusSelector)
        }.toList()

        val filteredConversations = conversations

        // Regrouping uses the option's focus tab, or All when unset, and no search mode.
        val result = if (useConversation) {
            ConversationRemapped(
                account,
                contacts,
                null,
                mailboxId,
                SearchMode.None,
                option.messageFromOtherFolders,
                option.focusInboxOption ?: FocusedInbox.All,
                option.withThreadMessage,
                false,
                aiQueryParam.emailStatusSelector,
                option.useFindMailbox,
                domainFactory
            )
                .create(filteredConversations)
        } else {
            conversations
        }

        return filter(
            useMyTasks = aiQueryParam.useMyTasks,
            option = option,
            useConversation = useConversation,
            results = result,
            aiStatusOptions = aiQueryParam.aiStatusOptions
        )
    }

    /**
     * Returns the millisecond bounds of the first DateRangeFilter, or null when there is none or
     * its filter is null; later date range filters are ignored. Callers pass first as the create
     * time and second as the delivered time argument.
     */
    private fun createRangeFilter(filterOption: List<MessageFilterOption>): Pair<Long, Long>? {
        val messageFilter = filterOption
            .filterIsInstance<MessageFilterOption.DateRangeFilter>().firstOrNull()

        val filter = messageFilter?.filter ?: return null
        return filter.toMillis()
    }

    /**
     * Loads one row by message id and maps it; a missing row gives null. With threading on, the
     * single row is regrouped for the given mailbox and the option's search mode, and the first
     * result, possibly null, is returned.
     */
    override suspend fun getConversation(
        account: Account,
        messageId: Long,
        mailboxId: Long,
        option: MessageOption
    ): Conversation? {
        val message = conversationQueries.uiconversation(messageId).executeAsOneFirstOrNull()

        return message?.let { message ->
            val contacts = accountRepository.getAccountEmails(account, true)
            val conversations = listOf(
                messageMapper(
                    accountEmails = contacts,
                    message = message,
                    AiEmailStatusSelector.getDefault()
                )
            )

            return if (option.useConversation) {
                return ConversationRemapped(
                    account,
                    contacts,
                    null,
                    mailboxId,
                    option.searchMode,
                    option.messageFromOtherFolders,
                    option.focusInboxOption ?: FocusedInbox.All,
                    option.withThreadMessage,
                    false,
                    AiEmailStatusSelector.getDefault(),
                    option.useFindMailbox,
                    domainFactory
                )
                    .create(conversations).firstOrNull()
            } else {
                conversations.first()
            }
        }
    }

    /**
     * Maps one row with no account addresses and no regrouping, so isAssignedMe is false and the
     * item keeps the Parent type; null when no row matches.
     */
    override suspend fun getSingleConversation(messageId: Long): Conversation? {
        val message = conversationQueries.uiconversation(messageId)
            .executeAsOneFirstOrNull()
        return message?.let { message ->
            listOf(
                messageMapper(
                    accountEmails = emptyList(),
                    message = message,
                    AiEmailStatusSelector.getDefault()
                )
            ).firstOrNull()
        }
    }

    /**
     * Searches messages with the user's filter string; a missing or empty filter returns an empty
     * list at once. The filter becomes a SearchSyntax query for SQLite, and its seen option can
     * force read or unread. Mailbox exclusion follows the search preference bits, and the searched
     * mailbox type decides whether results are limited to that type. Results are regrouped with
     * SearchMode.Entire when threaded and passed through the short AI filter.
     */
    override fun getSearchMessages(
        account: Account,
        mailboxId: Long,
        searchParam: SearchParams,
        option: MessageOption
    ): List<Conversation> {
        // mFilter?.isEmpty() != false holds both when mFilter is null (null differs from false)
        // and when it is empty.
        return if (searchParam.mFilter?.isEmpty() != false) {
            emptyList()
        } else {
            // Ids of type 8 mailboxes, passed as searchAccounts: every such mailbox for a combined
            // account, otherwise only this account's.
            val searchMailboxIds = if (account.isCombined) {
                mailboxRepository.findMailboxIdByTypes(8)
            } else {
                listOf(mailboxRepository.findMailboxOfType(account.id, 8))
            }

            val searchFilter = SearchFilter.get(searchParam.mFilter)
            val syntax = SearchSyntax(searchFilter)
            val searchKey = syntax.createQuery(SearchSyntaxQueryType.Sqlite)
            val seenOption = syntax.seenOption

            var mailboxKey: Long? = searchParam.mMailboxId

            // Type of the searched mailbox, read from the id when it is virtual and from the
            // stored mailbox otherwise; null when that mailbox is not found.
            val excludeMailboxType: Long? = if (VirtualMailbox.isVirtualMailbox(searchParam.mMailboxId)) {
                VirtualMailbox.getVirtualMailboxType(searchParam.mMailboxId).toLong()
            } else {
                mailboxRepository.getMailbox(searchParam.mMailboxId)?.type?.toLong()
            }

            // A virtual mailbox id is cleared, so no single mailbox key is passed. The !! throws
            // when mMailboxId is null.
            if (VirtualMailbox.isVirtualMailbox(mailboxKey!!)) {
                mailboxKey = null
            }

            // Each clear bit in the search preference excludes one mailbox type: 0x4 excludes 5,
            // 0x1 excludes 6, 0x2 excludes 13 and 0x8 excludes 7. A preference of 0x5 leaves 0x2
            // and 0x8 clear and gives [13, 7].
            val searchOptions = preferenceRepository.getSearchOptionFilter()
            val excludeMailboxTypes = mutableListOf<Long>()
            if ((searchOptions and 0x4) == 0) {
                excludeMailboxTypes.add(5L)
            }

            if ((searchOptions and 0x1) == 0) {
                excludeMailboxTypes.add(6L)
            }

            if ((searchOptions and 0x2) == 0) {
                excludeMailboxTypes.add(13L)
            }

            if ((searchOptions and 0x8) == 0) {
                excludeMailboxTypes.add(7L)
            }

            // The searched type is kept even when its bit is clear: searching inside a type 6
            // mailbox removes 6 from the exclusions.
            if (excludeMailboxType != null) {
                excludeMailboxTypes.remove(excludeMailboxType)
            }

            // Get Filter
            val filterOption = option.filterOption
            val pair = createRangeFilter(filterOption)

            var aiQueryParam = createAiStatusOption(filterOption)

            var importance: String? = null
            var flagRead: Long? = null
            var flagAttachment: Long? = null

            // A seen false condition or the Unread option gives flagRead 0. A seen true condition
            // gives 1 only when Unread is not selected. With neither, flagRead stays null.
            if (seenOption == false || filterOption.contains(MessageFilterOption.Unread)) {
                flagRead = 0
            } else if (seenOption == true) {
                flagRead = 1
            }

            if (filterOption.contains(MessageFilterOption.Attachment)) {
                flagAttachment = 1
            }

            if (filterOption.contains(MessageFilterOption.Important)) {
                importance = "1"
            }

            var forMeFilter: String? = null
            if (filterOption.contains(MessageFilterOption.ToMe)) {
                val accounts = accountRepository.getAccounts()
                val addresses = mutableListOf<String>()
                for (acct in accounts) {
                    acct.emailAddress?.let { addresses.add(it) }

                    acct.sendMailAsList.filterIsInstance<SendMailAs.Internal>().forEach {
                        addresses.add(it.emailAddress)
                    }
                }

                forMeFilter = addresses.joinToString(" OR ") { "\"$it\"" }
            }

            // End bound in milliseconds, passed as messageCreateTime1; null when no end date is
            // set.
            val endDate = searchParam.endDate?.time

            var accountKey: Long? = account.id
            var mailboxType: Long? = null
            var mailboxExclude_on_off = 0L
            var flagFavorite: Long? = null

            // Searching from a special type adjusts the filters. Type 10 forces flagRead 0 over
            // any seen option. Type 9 requires favourites. Type 52 ensures an AI filter exists, as
            // in getVirtualMessages.
            when (searchParam.mMailboxType) {
                10 -> flagRead = 0
                9 -> flagFavorite = 1
                52 -> {
                    if (aiQueryParam.aiStatusOptions.isEmpty()) {
                        aiQueryParam = AiQueryParam(
                            useMyTasks = false,
                            aiStatusOptions = MessageFilterOption.AiStatus.getAllStatus(),
                            emailStatusSelector = AiEmailStatusSelector.Calendar
                        )
                    }
                }
            }

            // A combined account passes no account key.
            if (account.isCombined) {
                accountKey = null
            }

            // For types other than 12, 52, 10 and 9, results are limited to that mailbox type. For
            // these four, the type is left null and the exclusion switch is set to 1.
            if (searchParam.mMailboxType !in listOf(12,52,10,9)) {
                mailboxType = searchParam.mMailboxType.toLong()
            } else {
                mailboxExclude_on_off = 1
            }

            // Threading is decided by the folder type of the searched mailbox type, not by the
            // folder currently shown.
            val useConversation = option.isUseConversation(MailboxType.toFolderType(searchParam.mMailboxType))

            // Both search queries take the same arguments. isDiscussionFlagReadColumn is 1 exactly
            // when flagRead is non-null, and searchAccounts_on_off is the fixed value 0x1000000.
            val messages = if (useConversation) {
                conversationQueries.uiSearchConversations(
                    messageCreateTime = pair?.first ?: 0,
                    messageDeliveredTime = pair?.second ?: 0,
                    discussionAccountKey = accountKey,
                    mailboxExclude_on_off = mailboxExclude_on_off,
                    mailboxExclude = excludeMailboxTypes,
                    flagFavorite = flagFavorite,
                    searchAccounts = searchMailboxIds,
                    searchAccounts_on_off = 0x1000000,
                    discussionMailboxKey = mailboxKey,
                    searchQuery = searchKey,
                    searchFilter = searchFilter,
                    discussionMailboxType = mailboxType,
                    flagRead = flagRead,
                    flagAttachment = flagAttachment,
                    priority = importance,
                    messageCreateTime1 = endDate,
                    filterOption = if (aiQueryParam.aiStatusOptions.isNotEmpty()) 1L else 0,
                    forMeFilter = forMeFilter,
                    isDiscussionFlagReadColumn = if (flagRead != null) 1L else 0L,
                    keepEmailId = option.keepEmailIds,
                    dynamicActivityMailboxKey = mailboxKey
                ).executeAsList()
            } else {
                conversationQueries.uiSearchMessages(
                    messageCreateTime = pair?.first ?: 0,
                    messageDeliveredTime = pair?.second ?: 0,
                    discussionAccountKey = accountKey,
                    mailboxExclude_on_off = mailboxExclude_on_off,
                    mailboxExclude = excludeMailboxTypes,
                    flagFavorite = flagFavorite,
                    searchAccounts = searchMailboxIds,
                    searchAccounts_on_off = 0x1000000,
                    discussionMailboxKey = mailboxKey,
                    discussionMailboxType = mailboxType,
                    searchQuery = searchKey,
                    searchFilter = searchFilter,
                    flagRead = flagRead,
                    flagAttachment = flagAttachment,
                    priority = importance,
                    messageCreateTime1 = endDate,
                    filterOption = if (aiQueryParam.aiStatusOptions.isNotEmpty()) 1L else 0,
                    forMeFilter = forMeFilter,
                    isDiscussionFlagReadColumn = if (flagRead != null) 1L else 0L,
                    keepEmailId = option.keepEmailIds,
                    dynamicActivityMailboxKey = mailboxKey
                ).executeAsList()
            }

            val contacts = accountRepository.getAccountEmails(account, true)
            val conversations = messages.map {
                messageMapper(contacts, it, aiQueryParam.emailStatusSelector)
            }.toList()

            // Search results regroup with SearchMode.Entire, unlike the folder lists, which pass
            // SearchMode.None.
            val result = if (useConversation) {
                ConversationRemapped(
                    account,
                    contacts,
                    null,
                    mailboxId,
                    SearchMode.Entire,
                    option.messageFromOtherFolders,
                    option.focusInboxOption ?: FocusedInbox.All,
                    option.withThreadMessage,
                    false,
                    aiQueryParam.emailStatusSelector,
                    option.useFindMailbox,
                    domainFactory
                )
                    .create(conversations)
            } else {
                conversations
            }

            filter(
                useMyTasks = aiQueryParam.useMyTasks,
                option = option,
                useConversation = useConversation,
                results = result,
                aiStatusOptions = aiQueryParam.aiStatusOptions
            )
        }
    }

    /**
     * Loads full rows by id and copies them into EmailMessageInfo, filling defaults for null
     * columns. Numeric flags default to 0, mailbox and account keys to -1, and the conversation
     * id, categories and mailbox keys to empty strings. The account condition is on only for a
     * concrete account, so -1 or a combined account id matches rows of every account.
     */
    override fun findMessagesWithBridge(messageIds: List<Long>, accountKey: Long): List<EmailMessageInfo> {
        return conversationQueries.findMessages(
            _id = messageIds,
            accountKeys_on_off = accountKey != -1L && !VirtualMailbox.isCombinedAccountId(accountKey),
            accountKeys = accountKey
        )
            .executeAsList()
            .map {
                // aiLoading compares the stored summary request time with
                // System.currentTimeMillis() at mapping time, so the same row can map to a
                // different loading state on a later call.
                EmailMessageInfo(
                    id = it._id,
                    conversationId = it.conversationId ?: "",
                    priority = it.priority?.toInt() ?: 0,
                    flagRead = it.flagRead?.toInt() ?: 0,
                    categories = it.categories ?: "",
                    mailboxKey = it.viewMailboxKey ?: -1L,
                    accountKey = it.accountKey ?: -1L,
                    sourceMailboxKey = it.sourceMailboxKey ?: -1L,
                    flagAttachment = it.flagAttachment?.toInt() ?: 0,
                    flagInlineAttachments = it.flagInlineAttachments.toInt(),
                    messageType = it.messageType?.toInt() ?: 0,
                    flags = it.flags?.toInt() ?: 0,
                    messageHeader = it.messageHeader,
                    messageAttribute = it.messageAttribute?.toInt() ?: 0,
                    irmPolicyFlags = it.irmPolicyFlags?.toInt() ?: 0,
                    delaySendType = it.delaySendType ?: 0L,
                    flagFavorite = it.flagFavorite?.toInt() ?: 0,
                    mailboxKeys = it.mailboxKeys ?: "",
                    subject = it.subject,
                    timeStamp = it.timeStamp ?: 0L,
                    sensitivity = it.sensitivity,
                    snippet = it.snippet,
                    flagSeen = it.flagSeen?.toInt() ?: 0,
                    lastReplyTime = it.lastReplyTime ?: 0L,
                    smimeFlags = it.smimeFlags?.toInt() ?: 0,
                    fromAddress = it.fromAddress,
                    flagErrorDetail = it.flagErrorDetail?.toInt() ?: 0,
                    classification = it.classification,
                    flagsDMS = it.flagsDMS?.toInt() ?: 0,
                    inboxFocused = it.inboxFocused?.toInt() ?: 0,
                    gmailOption = it.gmailOption?.toInt() ?: 0,
                    primaryMessageId = it.primaryMessageId,
                    srvMessageId = it.srvMessageId,
                    fromList = it.fromList,
                    flags2 = it.flags2?.toInt() ?: 0,
                    syncServerId = it.syncServerId,
                    toList = it.toList,
                    ccList = it.ccList,
                    bccList = it.bccList,
                    replyToList = it.replyToList,
                    primaryFocusInbox = it.primaryFocusInbox?.toInt() ?: 0,
                    aiSummary = AiSummary.create(it.aiEmailClassification),
                    aiFeedBack = AiFeedBack.of(it.aiFeedback),
                    aiEmailStatus = AiEmailStatus.of(it.aiEmailStatus),
                    aiExtraction = AiExtraction.create(it.aiExtraction),
                    aiExtractionFeedback = AiFeedBack.of(it.aiExtractionFeedback),
                    meetingInfo = it.meetingInfo,
                    unifiedIgnoreTaskIds = it.unifiedIgnoreTaskIds,
                    unifiedIgnoreEventIds = it.unifiedIgnoreEventIds,
                    aiLoading = AiLoading.createSummary(it.aiSummaryRequestTime, System.currentTimeMillis()),
                    flagLoaded = it.flagLoaded?.toInt() ?: 0,
                    rfc822size = it.rfc822size
                )
            }
    }

    /**
     * Returns every message of the conversation in this account's type 8 and 49 mailboxes, one
     * item per row, without regrouping.
     */
    override suspend fun getMessageThreads(
        account: Account,
        conversation: Conversation,
        currentFolder: Folder
    ): List<Conversation> {
        val targetMailboxIds = listOf(8, 49)
            .map { mailboxRepository.findMailboxOfType(conversation.accountId, it) }

        // Rows are matched by conversation id string, limited to the two mailbox ids found above.
        val messages = conversationQueries.uiThreadMessages(
            discussionConversationId = conversation.conversationId,
            threadType = targetMailboxIds
        ).executeAsList()

        val contacts = accountRepository.getAccountEmails(account, true)
        val conversations = messages.map {
            messageMapper(
                accountEmails = contacts,
                message = it,
                aiEmailStatusSelector = AiEmailStatusSelector.getDefault()
            )
        }.toList()

        return conversations
    }

    /**
     * Finds mail exchanged with a contact. A search string of from: and to: terms over each of the
     * contact's addresses runs in mailboxes of the listed types. A row is kept only when one of
     * the user's own addresses is the sender or appears in the To list. A contact with no emails,
     * no primary email or a blank primary address yields an empty list.
     */
    override fun searchConversationByContact(account: Account, contact: Contact): List<Conversation> {
        if (contact.emailList.isEmpty()) {
            return emptyList()
        }

        val mailboxTypes = listOf<Int>(49, 8, 4, 3, 13, 7, 6)

        val primary = contact.toPrimaryEmail() ?: return emptyList()

        // Own addresses: each account's main address and its aliases, flattened into one list; a
        // null main address stays in the list as null.
        val accounts = accountRepository.getAccounts().flatMap {
            mutableListOf<String?>().apply {
                add(it.emailAddress)
                addAll(it.aliasList)
            }
        }

        val uiEmail = primary.address

        if (uiEmail.isNullOrEmpty()) {
            return emptyList()
        }

        val sb = StringBuilder()
        var or = ""

        // Duplicate addresses are dropped before the query is built, and null addresses are
        // skipped in the loop.
        val emails = contact.emailList.map { it.emailAddress }
            .toSet()

        for (it in emails) {
            if (it == null) {
                continue
            }
            val emailAddress = it
                .replace("\"", "")
                .replace("-", "\\_")
                .replace("[-\\\\()]+", "")

            // Each address adds from:addr OR to:addr, and addresses are joined with OR. a@x and
            // b@y give from:a@x OR to:a@x OR from:b@y OR to:b@y.
            sb.append(or).apply {
                sb.append("from:").append(emailAddress)
                sb.append(" OR ")
                sb.append("to:").append(emailAddress)
            }
            or = " OR "
        }

        val searchKey = sb.toString()
        val messages = conversationQueries.uiSearchConversationByContact(
            discussionMailboxType = mailboxTypes.map { it.toLong() },
            searchKey = searchKey
        ).executeAsList()

        // Rows are mapped without account addresses and then filtered. An own address as sender
        // keeps the row, a blank To list drops it, and otherwise the parsed To list must hold an
        // own address.
        val conversations = messages.map {
            messageMapper(emptyList(), it, AiEmailStatusSelector.getDefault())
        }.filter {
            when {
                accounts.contains(it.fromAddress) -> true
                it.toList.isNullOrBlank() -> false
                else -> {
                    val toList = Address.parse(it.toList)
                    toList.any { it.address in accounts }
                }
            }
        }.toList()

        // Only Gmail results are deduplicated by item id; the first item with each id is kept.
        return if (!account.isGmail) {
            conversations
        } else {
            conversations.distinctBy { it.id }
        }
    }

    override fun getMessagesForGmailNotification(accountId: Long): List<Conversation>? {
        TODO("Not yet implemented")
    }

    /**
     * Parses a stored message file into a ConversationMessage without reading the message table. A
     * null id, a missing file or a missing stream returns null, and any exception while parsing is
     * logged and also returns null. The body HTML and attachment list both come from
     * AttachmentForMimeCreator, and fixed values mark the message as loaded and not remote.
     */
    override fun getMessageFromFile(id: ConversationItemId?): ConversationMessage? {
        id ?: return null

        val fileManager = domainFactory.fileManager
        val complianceManager = domainFactory.complianceManager

        val messageFile = fileManager.getMessageFileById(id) ?: return null
        return try {
            val inputStream = messageFile.newBufferedInputStream() ?: return null
            val mimeMessage = MimeMessage(
                inputStream,
                complianceManager,
                fileManager
            )

            // collectParts fills these two lists: viewable parts, which parseBodyFields turns into
            // HTML, text and snippet, and attachment parts.
            val viewables = ArrayList<com.brivirix.hd3.domain.utils.mime.mail.Part>()
            val attachments = ArrayList<com.brivirix.hd3.domain.utils.mime.mail.Part>()
            MimeUtility.collectParts(mimeMessage, viewables, attachments)

            val messageId = mimeMessage.messageId
            val creator = AttachmentForMimeCreator(attachmentRepository, messageId)
            val bodyFields = ConversionUtilities.parseBodyFields(viewables)

            // A missing HTML body is passed as an empty string. processAttachments returns the
            // HTML to show together with the attachment list, and flagAttachment is taken from
            // that list.
            val (bodyHtml, attachmentList) = creator.processAttachments(
                bodyFields.htmlContent ?: "",
                viewables,
                attachments
            )

            // Each recipient header is packed to a string and parsed back into Address lists. The
            // timestamp is the sent date, or 0 when there is none.
            ConversationMessage(
                id = id.rawId,
                from = com.brivirix.hd3.domain.utils.mime.mail.Address.pack(mimeMessage.from),
                toList = Address.parse(com.brivirix.hd3.domain.utils.mime.mail.Address.pack(mimeMessage.getRecipients(com.brivirix.hd3.domain.utils.mime.mail.Message.RecipientType.TO))).toList(),
                ccList = Address.parse(com.brivirix.hd3.domain.utils.mime.mail.Address.pack(mimeMessage.getRecipients(com.brivirix.hd3.domain.utils.mime.mail.Message.RecipientType.CC))).toList(),
                bccList = Address.parse(com.brivirix.hd3.domain.utils.mime.mail.Address.pack(mimeMessage.getRecipients(com.brivirix.hd3.domain.utils.mime.mail.Message.RecipientType.BCC))).toList(),
                replyToList = Address.parse(com.brivirix.hd3.domain.utils.mime.mail.Address.pack(mimeMessage.replyTo)).toList(),
                subject = mimeMessage.subject,
                timeStamp = mimeMessage.sentDate?.time ?: 0,
                bodyHtml = bodyHtml,
                bodyText = bodyFields.textContent,
                snippet = bodyFields.snippet,
                flagAttachment = attachmentList.isNotEmpty(),
                alwaysShowImages = false,
                flagFavorite = 0,
                flagLoaded = 1,
                isOriginalModifiedFlags = false,
                requestFetchOriginalMessage = false,
                correspondence = "File Message",
                composedBodyHtml = bodyHtml,
                isRemoteMessage = false,
                flagMimeLoaded = 1,
                smimeError = 0,
                irmFlags = 0,
                isIRMOwner = false,
                isIRMDecryptionNeeded = true,
                isIRMExpired = false,
                attachmentList = attachmentList,
                alwaysActualSize = false,
                alwaysSanitizeHtml = false,
                flaggedCalendarSharingInvite = false,
                fromAddress = null
            )
        } catch (e: Exception) {
            LogTimber.wtf(e)
            null
        }
    }

    /**
     * Builds the full reading-view model for a stored message, or null when the row is missing. It
     * resolves the mailbox name, type and permission, using the source mailbox for messages in
     * type 8 and 49 mailboxes. It derives edit, delay-send and draft state from the type. It loads
     * attachments and body, and decides image, actual-size and sanitising behaviour from sender
     * and global preferences.
     */
    override suspend fun getMessage(messageId: Long): ConversationMessage? {
        val message = messageRepository.getViewMessage(messageId) ?: return null

        var mailboxName = ""
        var mailboxType: Int
        var mailboxFlags = 0
        var permission: NxFolderPermission? = null

        // Category indices stored on the message are resolved to entities. They drive the Gmail
        // type choice below and become categoryList.
        val categoryArrays = CategoryEntity.getCategoryIndexList(message.categories)
        val categories = categoryRepository.getCategories(categoryArrays)

        val uiMailboxType: Int
        // For a Gmail message with a virtual mailbox key, the type starts at 1 and system labels
        // adjust it. Draft sets type 3 and flag 0x80, and Outbox sets type 4. When several match,
        // the last matching category in list order sets the type, while 0x80 stays set once a
        // Draft label was seen.
        if (message.isGmail && VirtualMailbox.isVirtualMailbox(message.mailboxKey)) {
            mailboxType = 1
            for (category in categories) {
                if (SystemLabel.Draft.value.equals(category.syncId, true)) {
                    mailboxFlags = mailboxFlags or 0x80
                    mailboxType = 3
                }
                if (SystemLabel.Outbox.value.equals(category.syncId, true)) {
                    mailboxType = 4
                }
            }
            uiMailboxType = MailboxEntity.getFolderTypeFromMailboxType(mailboxType)
        } else {
            // A var because, for types 8 and 49, it is replaced by the source mailbox. Name, type
            // and permission then come from the source, while mailboxFlags stays that of the
            // original mailbox.
            var mailbox = mailboxRepository.getMailbox(message.mailboxKey)
            mailboxType = mailbox?.type ?: -1
            mailboxFlags = mailbox?.flags ?: 0

            when (mailboxType) {
                8,
                49 -> {
                    // Get the source mailbox.
                    mailbox = mailboxRepository.getMailbox(message.sourceMailboxKey)
                    mailboxName = mailbox?.displayName ?: ""
                    mailboxType = mailbox?.type ?: -1
                }
                else -> {
                    mailboxName = mailbox?.displayName ?: ""
                }
            }


            uiMailboxType = MailboxEntity.getFolderTypeFromMailboxType(mailboxType)
            permission = mailbox?.permission
        }

        // An empty name falls back to "Unknown" before the display title is built.
        if (TextUtils.isEmpty(mailboxName)) {
            mailboxName = "Unknown"
        }

        val mailboxTitle =
            stringManager.getFolderDisplayNameByMailboxType(uiMailboxType, 0, mailboxName)
        // isDraftsSyncable is true when bit 0x80 is set, either from the mailbox flags or from the
        // Gmail Draft label above.
        val syncableDrafts = (mailboxFlags and 0x80) != 0
        val delaySendTime: Long
        // A delay-send time is reported only for delaySendType 2 in type 3 or 4 mailboxes;
        // otherwise it is 0.
        if (message.delaySendType == 2
            && (mailboxType == 4 ||
                    mailboxType == 3)
        ) {
            delaySendTime = message.delaySendTime
        } else {
            delaySendTime = 0
        }

        val editableBody: Boolean
        // Type 3 and 4 messages are always editable, and others only when flags2 has bit 0x20 or
        // 0x40. This also decides whether the reply HTML is returned as composedBodyHtml.
        editableBody = if (mailboxType == 3 ||
            mailboxType == 4
        ) {
            true
        } else {
            (message.flags2 and 0x20) != 0 ||
                    (message.flags2 and 0x40) != 0
        }

        // For types 3 and 4, the source message id is looked up. A result of -1 or any
        // non-positive id leaves originalMessageId at -1.
        var originalMessageId = -1L
        when (mailboxType) {
            3,
            4 -> {
                val sourceId = messageRepository.getSourceMessageIdById(messageId)
                if (sourceId != -1L && sourceId > 0) {
                    originalMessageId = sourceId
                }
            }
        }

        val calendarFlag: Int
        val flaggedCalendarSharingInvite: Boolean
        // With flags bit 0x2000000 set, calendarLoadedState is 3 when flagCalendarLoaded is 0 and
        // 0 otherwise, and the sharing invite flag comes from flags2 bit 0x10000. Without that
        // bit, both are cleared.
        if ((message.flags and 0x2000000) != 0) {
            calendarFlag = if (message.flagCalendarLoaded == 0) 3 else 0
            flaggedCalendarSharingInvite =
                (message.flags2 and 0x10000) != 0
        } else {
            calendarFlag = 0
            flaggedCalendarSharingInvite = false
        }

        var autoShowImages = false
        var alwaysActualSize = false
        var alwaysSanitizeHtml = false

        // Every sender address is checked against the per-sender preferences. Any sender that
        // enables an option turns it on, and the loop stops early once all three are on.
        val senders = Address.parse(message.from)
        for (sender in senders) {
            val emailAddress = sender.address
            if (preferenceRepository.isDisplayImagesFromSender(emailAddress)) {
                autoShowImages = true
            }

            if (preferenceRepository.isActualSizeFromSender(emailAddress)) {
                alwaysActualSize = true
            }

            if (preferenceRepository.isSanitizeHtmlFromSender(emailAddress)) {
                alwaysSanitizeHtml = true
            }

            if (autoShowImages && alwaysActualSize && alwaysSanitizeHtml) {
                break
            }
        }

        // These global preferences can only turn options on, never off.
        if (preferenceRepository.isAlwaysSanitizeContents()) {
            alwaysSanitizeHtml = true
        }

        if (preferenceRepository.isUnknownAlwaysShowExternalResources()) {
            autoShowImages = true
        }

        // S/MIME signed or encrypted
        if ((message.flags and 0x600000) != 0) {
            alwaysSanitizeHtml = true

            // The S/MIME remote image preference replaces every earlier image decision: 0 or 1
            // hides images and any other value shows them.
            val loadPref = preferenceRepository.getSMIMELoadRemoteImage()
            if (loadPref == 0 || loadPref == 1) {
                autoShowImages = false
            } else {
                autoShowImages = true
            }
        }

        // Attachments are restored by message id and converted to view attachments with the
        // repository.
        val attachments = attachmentRepository.restoreAttachmentsWithMessageId(messageId)
        val views = attachments.map {
            it.toAttachment(attachmentRepository)
        }.toMutableList()

        var appendRefMessageContent = false
        var quotedTextOffset = 0

        // draftInfo packs two values. Bit 0x1000000 says whether the referenced message content is
        // appended, and the low 24 bits hold the quoted text offset. 0x1000010 gives true and
        // offset 16; 0 leaves both defaults.
        if (message.draftInfo != 0) {
            appendRefMessageContent =
                (message.draftInfo and 0x1000000) != 0
            quotedTextOffset = (message.draftInfo and 0xffffff)
        }

        val formattedDate = dateTimeController.getDatetimeToMailList(message.timeStamp)
        val body = messageRepository.getMessageFullBodyByMessageId(messageId)
        // Reply HTML is exposed only for editable messages. bodyHtml and bodyText come from the
        // stored body and are null when no body exists.
        val fullBody = if (editableBody) body?.htmlReply else null

        // Sender name is the first sender's display name. Without one, its address is parsed again
        // and the first result rendered as text. With no senders, or when that parse fails, it is
        // an empty string.
        val senderName = if (senders.isNotEmpty()) {
            if (senders[0].name.isNullOrBlank()) {
                Address.parse(senders[0].address).getOrNull(0)?.toString() ?: ""
            } else {
                senders[0].name
            }
        } else {
            ""
        }

        // flagAttachment is true only when attachments exist and the message is not marked as
        // having inline attachments. embedsExternalResources is true when imgOnlineTagStartRegex
        // finds a remote image tag in the HTML body.
        return ConversationMessage(
            id = message.id,
            from = message.from,
            categoryList = categories.map { categoryEntity ->
                categoryEntity.toUiMapper()
            }.toList(),
            alwaysShowImages = autoShowImages,
            requestFetchOriginalMessage = (message.flags2 and 0x8) != 0,
            isOriginalModifiedFlags = (message.flags2 and 0x1) != 0,
            isRemoteMessage = (message.flags2 and 0x2) != 0,
            originalTypeFlags = message.flags2,
            convFlags = ConversationFlag(
                createMessageFlags(
                    message.flags,
                    message.messageAttribute,
                    message.irmPolicyFlags.toInt()
                )
            ),
            toList = if (message.to.isNullOrEmpty()) emptyList() else Address.parse(message.to).toList(),
            ccList = if (message.cc.isNullOrEmpty()) emptyList() else Address.parse(message.cc).toList(),
            bccList = if (message.bcc.isNullOrEmpty()) emptyList() else Address.parse(message.bcc).toList(),
            replyToList = if (message.replyTo.isNullOrEmpty()) emptyList() else Address.parse(message.replyTo).toList(),
            subject = message.subject,
            snippet = message.snippet,
            serverId = message.serverId,
            draftFlags = createDraftFlags(
                message.flags2,
                message.serverId,
                message.flags
            ),
            timeStamp = message.timeStamp,
            bodyHtml = body?.htmlContent,
            bodyText = body?.textContent,
            composedBodyHtml = fullBody,
            flagRead = message.flagRead,
            flagSeen = message.flagSeen,
            flagFavorite = message.flagFavorite,
            flagLoaded = message.flagLoaded,
            flagAttachment = message.flagAttachment && !message.flagInlineAttachments,
            embedsExternalResources = imgOnlineTagStartRegex.matcher(
                body?.htmlContent ?: ""
            ).find(),
            smimeFlags = message.smimeFlags,
            flagMimeLoaded = message.flagMimeLoaded,
            smimeError = message.smimeError,
            conversationId = message.conversationId,
            priority = message.priority,
            meetingInfo = message.meetingInfo,
            flagStartDate = message.flagStartDate,
            flagDueDate = message.flagDueDate,
            flagCompleteDate = message.flagCompleteDate,
            flagViewStartDate = message.flagViewStartDate,
            flagViewEndDate = message.flagViewEndDate,
            flagViewCompleteDate = message.flagViewCompleteDate,
            attachmentList = views,
            delaySendTime = delaySendTime,
            mailboxKey = message.mailboxKey,
            correspondence = mailboxTitle,
            flagsTracking = message.flagsTracking,
            quotedTextOffset = quotedTextOffset,
            calendarLoadedState = calendarFlag,
            flaggedCalendarSharingInvite = flaggedCalendarSharingInvite,
            messageId = message.messageId,
            originalMessageId = originalMessageId,
            accountId = message.accountKey,
            mailboxType = mailboxType,
            uiMailboxType = uiMailboxType,
            fromAddress = message.fromAddress,
            mimeFlags = message.flagsTracking,
            sensitivity = message.sensitivity,
            primaryMessageId = message.primaryMessageId,
            inboxCategory = message.inboxCategory,
            isDraftsSyncable = syncableDrafts,
            isAppendRefMessageContent = appendRefMessageContent,
            irmName = message.irmName,
            irmDescription = message.irmDescription,
            irmUrl = message.irmId,
            irmFlags = message.irmPolicyFlags.toInt(),
            flagSubject = message.flagSubject,
            flagType = message.flagType,
            permission = permission,
            alwaysActualSize = alwaysActualSize,
            alwaysSanitizeHtml = alwaysSanitizeHtml,
            flagErrorDetail = message.flagErrorDetail,
            signatureKey = message.signatureKey,
            connectedAccountId = message.connectedAccountId,
            classification = message.classification,
            defaultListTimeStamp = formattedDate.toString(),
            senderName = senderName,
            priorityFocusInbox = message.priorityFocusInbox,
            aiSummary = message.aiSummary,
            aiFeedBack = message.aiFeedBack
        )
    }

    /**
     * Parses a MIME stream opened from a file URI into a ConversationMessage, the same way as
     * getMessageFromFile. Exceptions from opening or parsing are not caught here and reach the
     * caller. The result carries the parsed URI and the correspondence label "EML".
     */
    override fun createConversationMessage(fileUri: String): ConversationMessage {
        val fileManager = domainFactory.fileManager
        val complianceManager = domainFactory.complianceManager

        val inputStream = fileManager.getInputStream(fileUri)

        val mimeMessage = MimeMessage(
            inputStream,
            complianceManager,
            fileManager
        )

        val viewables = ArrayList<com.brivirix.hd3.domain.utils.mime.mail.Part>()
        val attachments = ArrayList<com.brivirix.hd3.domain.utils.mime.mail.Part>()
        MimeUtility.collectParts(mimeMessage, viewables, attachments)

        val messageId = mimeMessage.messageId
        val creator = AttachmentForMimeCreator(attachmentRepository, messageId)
        val bodyFields = ConversionUtilities.parseBodyFields(viewables)

        val (bodyHtml, attachmentList) = creator.processAttachments(
            bodyFields.htmlContent ?: "",
            viewables,
            attachments
        )

        return ConversationMessage(
            from = com.brivirix.hd3.domain.utils.mime.mail.Address.pack(mimeMessage.from),
            toList = Address.parse(com.brivirix.hd3.domain.utils.mime.mail.Address.pack(mimeMessage.getRecipients(com.brivirix.hd3.domain.utils.mime.mail.Message.RecipientType.TO))).toList(),
            ccList = Address.parse(com.brivirix.hd3.domain.utils.mime.mail.Address.pack(mimeMessage.getRecipients(com.brivirix.hd3.domain.utils.mime.mail.Message.RecipientType.CC))).toList(),
            bccList = Address.parse(com.brivirix.hd3.domain.utils.mime.mail.Address.pack(mimeMessage.getRecipients(com.brivirix.hd3.domain.utils.mime.mail.Message.RecipientType.BCC))).toList(),
            replyToList = Address.parse(com.brivirix.hd3.domain.utils.mime.mail.Address.pack(mimeMessage.replyTo)).toList(),
            subject = mimeMessage.subject,
            timeStamp = mimeMessage.sentDate?.time ?: 0,
            bodyHtml = bodyHtml,
            bodyText = bodyFields.textContent,
            snippet = bodyFields.snippet,
            flagAttachment = attachmentList.isNotEmpty(),
            alwaysShowImages = false,
            flagFavorite = 0,
            flagLoaded = 1,
            isOriginalModifiedFlags = false,
            requestFetchOriginalMessage = false,
            correspondence = "EML",
            isRemoteMessage = false,
            flagMimeLoaded = 1,
            smimeError = 0,
            irmFlags = 0,
            isIRMOwner = false,
            isIRMDecryptionNeeded = true,
            isIRMExpired = false,
            parsedFileUri = Uri.parse(fileUri),
            attachmentList = attachmentList,
            alwaysActualSize = false,
            alwaysSanitizeHtml = false,
            flaggedCalendarSharingInvite = false,
            fromAddress = null
        )
    }

    /**
     * Returns one pair per row found, pairing the message id with its decoded summary. Ids without
     * a row are absent, and the order follows the query.
     */
    override fun getAiSummary(messageIds: List<Long>): List<Pair<Long, AiSummary?>> {
        val summaries = conversationQueries.findAiSummary(messageIds).executeAsList()
        return summaries.map {
            Pair(it._id, AiSummary.create(it.aiEmailClassification))
        }
    }

    /**
     * Maps an EmailMessageInfo, such as findMessagesWithBridge builds, to a Child conversation
     * item. AI status comes from the extraction and ignore ids, except for meeting mail.
     * isAssignedMe checks the extraction against the account emails and the sender, To, Cc and
     * Reply-To addresses. folderType comes from the matching mailboxInfos entry.
     */
    override fun messageMapper(
        accountEmails: List<String>,
        mailboxInfos: List<MailboxInfo>,
        message: EmailMessageInfo,
        selector: AiEmailStatusSelector
    ): Conversation {
        var fromText = ""

        // A blank or unparsable From list leaves the sender text empty. Otherwise the first
        // sender's name is used, or its address when the name is blank.
        if (!message.fromList.isNullOrBlank()) {
            val senders = Address.parse(message.fromList)
            if (senders.isNotEmpty()) {
                fromText = senders[0].let { address ->
                    if (address.name.isNullOrBlank()) {
                        address.address
                    } else {
                        address.name
                    }
                }
            }
        }

        val defaultListTimeStamp = dateTimeController.getDatetimeToMailList(message.timeStamp)
        val convFlag = ConversationFlag(
            createMessageFlags(
                message.flags,
                message.messageAttribute,
                message.irmPolicyFlags,
            )
        )

        val messageClass = createMessageClass(convFlag)
        // Mail whose class reports isMeetingMail gets no AI status, whatever its extraction holds.
        val emailStatus = if (messageClass.isMeetingMail()) {
            null
        } else {
            AiExtraction.toStatus(
                extraction = message.aiExtraction,
                ignoreTaskIds = IgnoreTaskId.decode(message.unifiedIgnoreTaskIds),
                ignoreEventIds = IgnoreEventId.decode(message.unifiedIgnoreEventIds),
                selector = selector
            )
        }

        val aiExtraction = createAiExtraction(message.aiExtraction)
        // From, To, Cc and Reply-To addresses, in that order, are what isAssignedMe compares
        // against; blank fields add nothing.
        val emailAddresses = mutableListOf<Address>()
        emailAddresses.addAll(createAddr(message.fromList))
        emailAddresses.addAll(createAddr(message.toList))
        emailAddresses.addAll(createAddr(message.ccList))
        emailAddresses.addAll(createAddr(message.replyToList))


        // No extraction gives false.
        val isAssignedMe = aiExtraction?.isAssignedMe(
            accountEmails,
            emailAddresses
        ) ?: false
        // The message's mailbox is found in mailboxInfos by id and its UI type turned back into a
        // mailbox type; -1 when it is not listed.
        val mailboxTypeIndex = mailboxInfos.firstOrNull { it.id == message.mailboxKey }?.let {
            UiFolderType.toMailboxType(it.type)
        } ?: -1

        // Items from this mapper are created with the Child type, while the ViewMessage mapper
        // creates Parent items.
        return Conversation(
            id = ConversationItemId.create(
                rawId = message.id,
                accountId = message.accountKey,
                conversationId = message.conversationId,
                type = ConversationItemType.Child
            ),
            serverId = message.syncServerId,
            subject = message.subject ?: "",
            timeStamp = message.timeStamp,
            sensitivity = message.sensitivity ?: 0,
            snippet = message.snippet?.replace("\n", " "),
            senderName = fromText,
            flagFavorite = message.flagFavorite,
            flagAttachment = message.flagAttachment != 0,
            priority = message.priority,
            read = message.flagRead == 1,
            flagSeen = message.flagSeen == 1,
            meetingInfo = message.meetingInfo,
            convFlags = convFlag,
            accountKey = message.accountKey,
            lastReplyTime = message.lastReplyTime,
            categories = message.categories,
            mailboxKey = message.mailboxKey,
            sourceMailboxKey = message.sourceMailboxKey,
            flagInlineAttachments = message.flagInlineAttachments != 0,
            smimeFlags = message.smimeFlags,
            irmPolicyFlags = message.irmPolicyFlags,
            fromAddress = message.fromAddress,
            draftFlags = createDraftFlags(
                message.flags2,
                message.syncServerId,
                message.flags
            ),
            flagErrorDetail = message.flagErrorDetail,
            classification = message.classification,
            type = MessageType.values()[message.messageType],
            flagsDMS = message.flagsDMS,
            isFromIgnored = message.inboxFocused != 0,
            gmailFlags = message.gmailOption,
            primaryMessageId = message.primaryMessageId,
            srvMessageId = message.srvMessageId,
            conversationId = message.conversationId,
            loadedTime = message.timeStamp,
            defaultListTimeStamp = defaultListTimeStamp.toString(),
            toList = message.toList,
            ccList = message.ccList,
            bccList = message.bccList,
            replyToList = message.replyToList,
            messageClass = messageClass,
            inbox = PriorityFocusInbox.values()[message.primaryFocusInbox],
            isIgnoreEventAfterTheStartDate = false,
            aiEmailClassification = message.aiSummary,
            aiEmailFeedback = message.aiFeedBack,
            aiExtractionFeedback = message.aiExtractionFeedback,
            aiEmailStatus = emailStatus,
            aiExtraction = aiExtraction,
            unifiedIgnoreTaskIds = IgnoreTaskId.decode(message.unifiedIgnoreTaskIds),
            unifiedIgnoreEventIds = IgnoreEventId.decode(message.unifiedIgnoreEventIds),
            isAssignedMe = isAssignedMe,
            folderType = mailboxTypeIndex,
            aiLoading = message.aiLoading,
            loaded = message.flagLoaded,
            rfc822size = message.rfc822size
        )
    }

    /**
     * Returns its argument unchanged; both mappers pass extractions through it.
     */
    private fun createAiExtraction(aiExtraction: AiExtraction?): AiExtraction? {
        return aiExtraction
    }

    /**
     * Parses an address header into a list. Null, blank or unparsable input gives an empty list,
     * so callers can add the result directly.
     */
    private fun createAddr(email: String?): List<Address> {
        if (email.isNullOrBlank()) {
            return emptyList()
        }

        val addrs = Address.parse(email)
        if (addrs.isEmpty()) {
            return emptyList()
        }
        return addrs.toList()
    }

    /**
     * Maps a ViewMessage query row to a Parent conversation item; every list query here uses it.
     * Null columns get defaults: 0 for most numbers, -1 for the conversation's account and mailbox
     * keys, and 0 and an empty conversation id inside the item id. A null message type becomes
     * Other. Unlike the public mapper, isAssignedMe is false when accountEmails is empty, and
     * folderType is always -1.
     */
    private fun messageMapper(
        accountEmails: List<String>,
        message: ViewMessage,
        aiEmailStatusSelector: AiEmailStatusSelector
    ): Conversation {
        var fromText = ""

        if (!message.fromList.isNullOrBlank()) {
            val senders = Address.parse(message.fromList)
            if (senders.isNotEmpty()) {
                fromText = senders[0].let { address ->
                    if (address.name.isNullOrBlank()) {
                        address.address
                    } else {
                        address.name
                    }
                }
            }
        }

        // A missing timestamp is formatted as 0.
        val defaultListTimeStamp = dateTimeController.getDatetimeToMailList(message.timeStamp ?: 0)

        val flags2 = message.flags2?.toInt() ?: 0
        val flags = message.flags?.toInt() ?: 0
        val irmPolicyFlags = message.irmPolicyFlags?.toInt() ?: 0

        val convFlag = ConversationFlag(
            createMessageFlags(
                flags,
                message.messageAttribute?.toInt() ?: 0,
                irmPolicyFlags
            )
        )
        // A null flagLoaded ends up as 0 in the result.
        val isLoaded = message.flagLoaded?.toInt()
        val messageClass = createMessageClass(convFlag)

        // The extraction is decoded from the row before status and assignment are computed from
        // it.
        val rawEmailExtraction = AiExtraction.create(message.aiExtraction)
        val extraction = createAiExtraction(rawEmailExtraction)

        val emailStatus = if (messageClass.isMeetingMail()) {
            null
        } else {
            AiExtraction.toStatus(
                extraction = extraction,
                ignoreTaskIds = IgnoreTaskId.decode(message.unifiedIgnoreTaskIds),
                ignoreEventIds = IgnoreEventId.decode(message.unifiedIgnoreEventIds),
                selector = aiEmailStatusSelector
            )
        }

        val emailAddresses = mutableListOf<Address>()
        emailAddresses.addAll(createAddr(message.fromList))
        emailAddresses.addAll(createAddr(message.toList))
        emailAddresses.addAll(createAddr(message.ccList))
        emailAddresses.addAll(createAddr(message.replyToList))

        // Contact search and single lookups pass no account emails, so their items are never
        // marked as assigned to the user.
        val isAssignedMe = if (accountEmails.isNotEmpty() && extraction != null) {
            extraction.isAssignedMe(
                emails = accountEmails,
                senders = emailAddresses
            )
        } else {
            false
        }

        // Compares the row's summary request time with the current clock, so the loading state
        // depends on when mapping happens.
        val aiLoading = AiLoading.createSummary(message.aiSummaryRequestTime, System.currentTimeMillis())

        return Conversation(
            id = ConversationItemId.create(
                rawId = message._id,
                accountId = message.accountKey ?: 0L,
                conversationId = message.conversationId ?: "",
                type = ConversationItemType.Parent
            ),
            serverId = message.syncServerId,
            subject = message.subject ?: "",
            timeStamp = message.timeStamp ?: 0,
            sensitivity = message.sensitivity,
            snippet = message.snippet?.replace("\n", " "),
            senderName = fromText,
            flagFavorite = message.flagFavorite?.toInt() ?: 0,
            flagAttachment = message.flagAttachment.toBoolean(),
            priority = message.priority?.toInt() ?: 0,
            read = message.flagRead.toBoolean(),
            flagSeen = message.flagSeen.toBoolean(),
            meetingInfo = message.meetingInfo,
            convFlags = convFlag,
            accountKey = message.accountKey ?: -1L,
            lastReplyTime = message.lastReplyTime ?: 0L,
            categories = message.categories,
            mailboxKey = message.viewMailboxKey ?: -1L,
            sourceMailboxKey = message.sourceMailboxKey ?: -1L,
            flagInlineAttachments = message.flagInlineAttachments.toBoolean(),
            smimeFlags = message.smimeFlags?.toInt() ?: 0,
            irmPolicyFlags = irmPolicyFlags,
            fromAddress = message.fromAddress,
            flagsDMS = message.flagsDMS?.toInt() ?: 0,
            flagErrorDetail = message.flagErrorDetail?.toInt() ?: 0,
            classification = message.classification,
            type = message.messageType?.let {
                MessageType.values()[it.toInt()]
            } ?: MessageType.Other,
            isFromIgnored = message.inboxFocused.toBoolean(),
            gmailFlags = message.gmailOption?.toInt() ?: 0,
            primaryMessageId = message.primaryMessageId,
            srvMessageId = message.srvMessageId,
            conversationId = message.conversationId,
            draftFlags = createDraftFlags(
                flags2,
                message.syncServerId,
                flags
            ),
            loadedTime = message.timeStamp ?: 0,
            defaultListTimeStamp = defaultListTimeStamp.toString(),
            toList = message.toList,
            ccList = message.ccList,
            bccList = message.bccList,
            replyToList = message.replyToList,
            messageClass = messageClass,
            inbox = PriorityFocusInbox.values()[message.primaryFocusInbox?.toInt() ?: 0],
            isIgnoreEventAfterTheStartDate = false,
            aiEmailClassification = AiSummary.create(message.aiEmailClassification),
            aiEmailFeedback = AiFeedBack.of(message.aiFeedback),
            aiExtractionFeedback = AiFeedBack.of(message.aiExtractionFeedback),
            aiEmailStatus = emailStatus,
            aiExtraction = extraction,
            unifiedIgnoreTaskIds = IgnoreTaskId.decode(message.unifiedIgnoreTaskIds),
            unifiedIgnoreEventIds = IgnoreEventId.decode(message.unifiedIgnoreEventIds),
            isAssignedMe = isAssignedMe,
            folderType = -1,
            aiLoading = aiLoading,
            loaded = isLoaded ?: 0,
            rfc822size = message.rfc822size
        )
    }

    /**
     * Checks the calendar flags in a fixed order and returns the first match, so a message flagged
     * as both invite and accepted is classed EventInvited. No calendar flag gives None.
     */
    private fun createMessageClass(flags: ConversationFlag): MessageClass {
        return when {
            flags.isFlaggedCalendarInvite() -> MessageClass.EventInvited
            flags.isFlaggedResponseAccepted() -> MessageClass.EventAccepted
            flags.isFlaggedResponseTentatively() -> MessageClass.EventTentative
            flags.isFlaggedResponseDeclined() -> MessageClass.EventDeclined
            flags.isFlaggedCancelInvite() -> MessageClass.EventCanceled
            else -> MessageClass.None
        }
    }

    /**
     * True when any given message lies in a mailbox of type 6, 3 or 4, looked up without an
     * account; an empty id list gives false.
     */
    override suspend fun isShowConfirm(messageIds: List<ConversationItemId>): Boolean {
        val mailboxIds = messageRepository.getMailboxKeyByMessageIds(messageIds.map { it.rawId })

        val trashMailboxIds = mailboxRepository.findMailboxIdByTypes(6)
            .toSet()

        val draftsMailboxIds = mailboxRepository.findMailboxIdByTypes(3)
            .toSet()

        val outboxMailboxIds = mailboxRepository.findMailboxIdByTypes(4)
            .toSet()

        return mailboxIds.any {
            it in trashMailboxIds || it in draftsMailboxIds || it in outboxMailboxIds
        }
    }
}
