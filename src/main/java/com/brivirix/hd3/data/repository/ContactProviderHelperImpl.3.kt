package com.brivirix.hd3.data.repository

import android.content.Context
import android.text.TextUtils
import com.brivirix.hd3.data.model.ContactProxy
import com.brivirix.hd3.data.phonenumber.PhoneNumberHelper
import com.brivirix.hd3.data.repository.contacts.ContactSearchIndex
import com.brivirix.hd3.domain.entity.ContactType
import com.brivirix.hd3.domain.entity.RawContactsEntity
import com.brivirix.hd3.domain.model.VirtualMailbox
import com.brivirix.hd3.domain.model.contact.ContactField
import com.brivirix.hd3.domain.model.contact.DataContactField
import com.brivirix.hd3.domain.model.contact.PictureUrl
import com.brivirix.hd3.domain.model.virtual.People
import com.brivirix.hd3.domain.repository.ContactProviderHelper
import dagger.hilt.android.qualifiers.ApplicationContext
import java.text.Collator
import javax.inject.Inject

class ContactProviderHelperImpl @Inject constructor(
    @ApplicationContext private val context: Context
) : ContactProviderHelper {

    /**
     * Builds the people list for one mailbox. Virtual mailboxes branch three ways: one account,
     * one category across all mailboxes, or all mailboxes of types 66 and 80. Real mailboxes are
     * either searched by keyword or listed by mailbox key. Every path filters raw rows into
     * contactList, then joins the data rows and sorts. Any exception is printed and whatever was
     * collected so far is returned. Because of that, a failure during the join or sort yields an
     * empty or partial list rather than an error.
     */
    fun queryPeople(
        mailboxId: Long,
        category: String?,
        filterEnable: Boolean,
        taskFilter: Int,
        groupBy: Int,
        displayOrder: Int
    ): List<People> {
        val result = mutableListOf<People>()
        val contactList = mutableListOf<RawContactsEntity>()
        try {
            // Virtual ids are checked before getMailboxTypeAndAccountKey. A virtual id is
            // therefore never looked up as a real mailbox row.
            if (VirtualMailbox.isVirtualMailbox(mailboxId)) {
                if (!VirtualMailbox.isCombinedMailbox(mailboxId)) {
                    // accountId!! throws if the virtual id carries no account part. toLong throws
                    // on non-numeric text. The outer catch turns either case into an empty result.
                    val accountId = VirtualMailbox.getVirtualMailboxAccountIdString(mailboxId)
                    val contacts = rawContactsDB.getContactsByAccountKey(accountId!!.toLong()) { rawId,
                                                                                                localId,
                                                                                                oneOffLocalId,
                                                                                                groupId,
                                                                                                adhocGroupId,
                                                                                                relatedGroupId,
                                                                                                cloudKey,
                                                                                                directoryId,
                                                                                                directoryType,
                                                                                                displayNameShort,
                                                                                                accountKey,
                                                                                                email,
                                                                                                company,
                                                                                                title,
                                                                                                phone,
                                                                                                mobilePhone,
                                                                                                businessPhone,
                                                                                                mime,
                                                                                                category,
                                                                                                isDefaultGroup,
                                                                                                hasEmail,
                                                                                                hasPhone,
                                                                                                displayName,
                                                                                                sortKey,
                                                                                                sortKeyAlt,
                                                                                                displayNameAlt,
                                                                                                mailboxId,
                                                                                                categories,
                                                                                                pictureUrl,
                                                                                                pictureSize,
                                                                                                serverId,
                                                                                                pictureFileKey,
                                                                                                links,
                                                                                                type,
                                                                                                ->
                        RawContactsEntity(
                            rawId = rawId,
                            localId = localId,
                            oneOffLocalId = oneOffLocalId,
                            groupId = groupId,
                            adhocGroupId = adhocGroupId,
                            relatedGroupId = relatedGroupId,
                            cloudKey = cloudKey,
                            directoryId = directoryId,
                            directoryType = directoryType,
                            displayNameShort = displayNameShort,
                            accountKey = accountKey,
                            email = email,
                            company = company,
                            title = title,
                            phone = phone,
                            mobilePhone = mobilePhone,
                            businessPhone = businessPhone,
                            mime = mime,
                            category = category,
                            isDefaultGroup = isDefaultGroup,
                            hasEmail = hasEmail,
                            hasPhone = hasPhone,
                            displayName = displayName,
                            sortKey = sortKey,
                            sortKeyAlt = sortKeyAlt,
                            displayNameAlt = displayNameAlt,
                            mailboxId = mailboxId,
                            categories = categories,
                            pictureUrl = pictureUrl,
                            pictureSize = pictureSize,
                            serverId = serverId,
                            pictureFileKey = pictureFileKey,
                            links = links,
                            type = type
                        )
                    }.executeAsList()
                    contacts.forEach { contact ->
                        if (applyFilter(contact, filterEnable, taskFilter, category)) {
                            contactList.add(contact)
                        }
                    }
                } else if (!TextUtils.isEmpty(category)) {
                    // In the combined mailbox a non-empty category selects contacts by category
                    // across accounts. applyFilter still runs afterwards, so the category bit can
                    // narrow the set again.
                    val contacts = rawContactsDB.getContactsByCategory(category!!) { rawId,
                                                                                    localId,
                                                                                    oneOffLocalId,
                                                                                    groupId,
                                                                                    adhocGroupId,
                                                                                    relatedGroupId,
                                                                                    cloudKey,
                                                                                    directoryId,
                                                                                    directoryType,
                                                                                    displayNameShort,
                                                                                    accountKey,
                                                                                    email,
                                                                                    company,
                                                                                    title,
                                                                                    phone,
                                                                                    mobilePhone,
                                                                                    businessPhone,
                                                                                    mime,
                                                                                    category,
                                                                                    isDefaultGroup,
                                                                                    hasEmail,
                                                                                    hasPhone,
                                                                                    displayName,
                                                                                    sortKey,
                                                                                    sortKeyAlt,
                                                                                    displayNameAlt,
                                                                                    mailboxId,
                                                                                    categories,
                                                                                    pictureUrl,
                                                                                    pictureSize,
                                                                                    serverId,
                                                                                    pictureFileKey,
                                                                                    links,
                                                                                    type,
                                                                                    ->
                        RawContactsEntity(
                            rawId = rawId,
                            localId = localId,
                            oneOffLocalId = oneOffLocalId,
                            groupId = groupId,
                            adhocGroupId = adhocGroupId,
                            relatedGroupId = relatedGroupId,
                            cloudKey = cloudKey,
                            directoryId = directoryId,
                            directoryType = directoryType,
                            displayNameShort = displayNameShort,
                            accountKey = accountKey,
                            email = email,
                            company = company,
                            title = title,
                            phone = phone,
                            mobilePhone = mobilePhone,
                            businessPhone = businessPhone,
                            mime = mime,
                            category = category,
                            isDefaultGroup = isDefaultGroup,
                            hasEmail = hasEmail,
                            hasPhone = hasPhone,
                            displayName = displayName,
                            sortKey = sortKey,
                            sortKeyAlt = sortKeyAlt,
                            displayNameAlt = displayNameAlt,
                            mailboxId = mailboxId,
                            categories = categories,
                            pictureUrl = pictureUrl,
                            pictureSize = pictureSize,
                            serverId = serverId,
                            pictureFileKey = pictureFileKey,
                            links = links,
                            type = type
                        )
                    }.executeAsList()
                    contacts.forEach { contact ->
                        if (applyFilter(contact, filterEnable, taskFilter, category)) {
                            contactList.add(contact)
                        }
                    }
                } else {
                    // contacts of all mailboxes with one of these types
                    val types = listOf(66, 80).map { it.toLong() }
                    val mailBoxIds = mailboxDB.findMailboxIds(types).executeAsList()
                    val contacts = rawContactsDB.getAllContactsByMailBoxIds(mailBoxIds) { rawId,
                                                                                         localId,
                                                                                         oneOffLocalId,
                                                                                         groupId,
                                                                                         adhocGroupId,
                                                                                         relatedGroupId,
                                                                                         cloudKey,
                                                                                         directoryId,
                                                                                         directoryType,
                                                                                         displayNameShort,
                                                                                         accountKey,
                                                                                         email,
                                                                                         company,
                                                                                         title,
                                                                                         phone,
                                                                                         mobilePhone,
                                                                                         businessPhone,
                                                                                         mime,
                                                                                         category,
                                                                                         isDefaultGroup,
                                                                                         hasEmail,
                                                                                         hasPhone,
                                                                                         displayName,
                                                                                         sortKey,
                                                                                         sortKeyAlt,
                                                                                         displayNameAlt,
                                                                                         mailboxId,
                                                                                         categories,
                                                                                         pictureUrl,
                                                                                         pictureSize,
                                                                                         serverId,
                                                                                         pictureFileKey,
                                                                                         links,
                                                                                         type,
                                                                                         ->
                        RawContactsEntity(
                            rawId = rawId,
                            localId = localId,
                            oneOffLocalId = oneOffLocalId,
                            groupId = groupId,
                            adhocGroupId = adhocGroupId,
                            relatedGroupId = relatedGroupId,
                            cloudKey = cloudKey,
                            directoryId = directoryId,
                            directoryType = directoryType,
                            displayNameShort = displayNameShort,
                            accountKey = accountKey,
                            email = email,
                            company = company,
                            title = title,
                            phone = phone,
                            mobilePhone = mobilePhone,
                            businessPhone = businessPhone,
                            mime = mime,
                            category = category,
                            isDefaultGroup = isDefaultGroup,
                            hasEmail = hasEmail,
                            hasPhone = hasPhone,
                            displayName = displayName,
                            sortKey = sortKey,
                            sortKeyAlt = sortKeyAlt,
                            displayNameAlt = displayNameAlt,
                            mailboxId = mailboxId,
                            categories = categories,
                            pictureUrl = pictureUrl,
                            pictureSize = pictureSize,
                            serverId = serverId,
                            pictureFileKey = pictureFileKey,
                            links = links,
                            type = type
                        )
                    }.executeAsList()
                    contacts.forEach { contact ->
                        if (applyFilter(contact, filterEnable, taskFilter, category)) {
                            contactList.add(contact)
                        }
                    }
                }
            } else {
                // accountKey 0 means no owning account. Such a mailbox falls through to the plain
                // mailbox listing even when its type is 8.
                val (mailboxType, accountKey) = getMailboxTypeAndAccountKey(mailboxId)
                // Only a type-8 mailbox with a real account gets the search branch. The category
                // argument is then used as a search keyword rather than as a category name.
                if (accountKey != 0L && mailboxType == 8) {
                    val searchMailboxIds = mutableListOf<Long>()
                    // This test repeats the outer one, which already sent every virtual id down
                    // the other branch. For a type-8 mailbox this path therefore is not reached,
                    // and the keyword search or listing below is what runs.
                    if (VirtualMailbox.isVirtualMailbox(mailboxId)) {
                        // This list is built and discarded, so it has no effect on the query.
                        listOf(66, 80)
                        val contacts = rawContactsDB.getAllContacts { rawId,
                                                                     localId,
                                                                     oneOffLocalId,
                                                                     groupId,
                                                                     adhocGroupId,
                                                                     relatedGroupId,
                                                                     cloudKey,
                                                                     directoryId,
                                                                     directoryType,
                                                                     displayNameShort,
                                                                     accountKey,
                                                                     email,
                                                                     company,
                                                                     title,
                                                                     phone,
                                                                     mobilePhone,
                                                                     businessPhone,
                                                                     mime,
                                                                     category,
                                                                     isDefaultGroup,
                                                                     hasEmail,
                                                                     hasPhone,
                                                                     displayName,
                                                                     sortKey,
                                                                     sortKeyAlt,
                                                                     displayNameAlt,
                                                                     mailboxId,
                                                                     categories,
                                                                     pictureUrl,
                                                                     pictureSize,
                                                                     serverId,
                                                                     pictureFileKey,
                                                                     links,
                                                                     type,
                                                                     ->
                            RawContactsEntity(
                                rawId = rawId,
                                localId = localId,
                                oneOffLocalId = oneOffLocalId,
                                groupId = groupId,
                                adhocGroupId = adhocGroupId,
                                relatedGroupId = relatedGroupId,
                                cloudKey = cloudKey,
                                directoryId = directoryId,
                                directoryType = directoryType,
                                displayNameShort = displayNameShort,
                                accountKey = accountKey,
                                email = email,
                                company = company,
                                title = title,
                                phone = phone,
                                mobilePhone = mobilePhone,
                                businessPhone = businessPhone,
                                mime = mime,
                                category = category,
                                isDefaultGroup = isDefaultGroup,
                                hasEmail = hasEmail,
                                hasPhone = hasPhone,
                                displayName = displayName,
                                sortKey = sortKey,
                                sortKeyAlt = sortKeyAlt,
                                displayNameAlt = displayNameAlt,
                                mailboxId = mailboxId,
                                categories = categories,
                                pictureUrl = pictureUrl,
                                pictureSize = pictureSize,
                                serverId = serverId,
                                pictureFileKey = pictureFileKey,
                                links = links,
                                type = type
                            )
                        }.executeAsList()
                        processSearchResults(contacts, contactList, filterEnable, taskFilter, category)
                    } else {
                        // searchMailboxIds is filled but never read afterwards. The queries below
                        // take mailboxId or the keyword directly.
                        searchMailboxIds.add(mailboxId)
                        // A null category becomes an empty keyword, which selects the mailbox
                        // listing instead of a full-text search.
                        val keyword = category ?: ""
                        if (!TextUtils.isEmpty(keyword)) {
                            // The keyword is turned into an FTS MATCH expression. It is also
                            // passed raw because searchContacts takes both the plain text and the
                            // MATCH query.
                            val ftsQuery = buildFtsQuery(keyword)
                            // searchContacts is not limited to mailboxId, so matches from other
                            // mailboxes can appear in this mailbox's list.
                            val searchContacts = rawContactsDB.searchContacts(keyword, ftsQuery) { rawId,
                                                                                                  localId,
                                                                                                  oneOffLocalId,
                                                                                                  groupId,
                                                                                                  adhocGroupId,
                                                                                                  relatedGroupId,
                                                                                                  cloudKey,
                                                                                                  directoryId,
                                                                                                  directoryType,
                                                                                                  displayNameShort,
                                                                                                  accountKey,
                                                                                                  email,
                                                                                                  company,
                                                                                                  title,
                                                                                                  phone,
                                                                                                  mobilePhone,
                                                                                                  businessPhone,
                                                                                                  mime,
                                                                                                  category,
                                                                                                  isDefaultGroup,
                                                                                                  hasEmail,
                                                                                                  hasPhone,
                                                                                                  displayName,
                                                                                                  sortKey,
                                                                                                  sortKeyAlt,
                                                                                                  displayNameAlt,
                                                                                                  mailboxId,
                                                                                                  categories,
                                                                                                  pictureUrl,
                                                                                                  pictureSize,
                                                                                                  serverId,
                                                                                                  pictureFileKey,
                                                                                                  links,
                                                                                                  type,
                                                                                                  ->
                                RawContactsEntity(
                                    rawId = rawId,
                                    localId = localId,
                                    oneOffLocalId = oneOffLocalId,
                                    groupId = groupId,
                                    adhocGroupId = adhocGroupId,
                                    relatedGroupId = relatedGroupId,
                                    cloudKey = cloudKey,
                                    directoryId = directoryId,
                                    directoryType = directoryType,
                                    displayNameShort = displayNameShort,
                                    accountKey = accountKey,
                                    email = email,
                                    company = company,
                                    title = title,
                                    phone = phone,
                                    mobilePhone = mobilePhone,
                                    businessPhone = businessPhone,
                                    mime = mime,
                                    category = category,
                                    isDefaultGroup = isDefaultGroup,
                                    hasEmail = hasEmail,
                                    hasPhone = hasPhone,
                                    displayName = displayName,
                                    sortKey = sortKey,
                                    sortKeyAlt = sortKeyAlt,
                                    displayNameAlt = displayNameAlt,
                                    mailboxId = mailboxId,
                                    categories = categories,
                                    pictureUrl = pictureUrl,
                                    pictureSize = pictureSize,
                                    serverId = serverId,
                                    pictureFileKey = pictureFileKey,
                                    links = links,
                                    type = type
                                )
                            }.executeAsList()
                            // The same category string that served as the keyword also reaches
                            // applyFilter. With bit 2 set, results must also contain the keyword
                            // in their categories.
                            processSearchResults(searchContacts, contactList, filterEnable, taskFilter, category)
                        } else {
                            val contacts = rawContactsDB.getContactsByMailboxKey(mailboxId) { rawId,
                                                                                             localId,
                                                                                             oneOffLocalId,
                                                                                             groupId,
                                                                                             adhocGroupId,
                                                                                             relatedGroupId,
                                                                                             cloudKey,
                                                                                             directoryId,
                                                                                             directoryType,
                                                                                             displayNameShort,
                                                                                             accountKey,
                                                                                             email,
                                                                                             company,
                                                                                             title,
                                                                                             phone,
                                                                                             mobilePhone,
                                                                                             businessPhone,
                                                                                             mime,
                                                                                             category,
                                                                                             isDefaultGroup,
                                                                                             hasEmail,
                                                                                             hasPhone,
                                                                                             displayName,
                                                                                             sortKey,
                                                                                             sortKeyAlt,
                                                                                             displayNameAlt,
                                                                                             mailboxId,
                                                                                             categories,
                                                                                             pictureUrl,
                                                                                             pictureSize,
                                                                                             serverId,
                                                                                             pictureFileKey,
                                                                                             links,
                                                                                             type,
                                                                                             ->
                                RawContactsEntity(
                                    rawId = rawId,
                                    localId = localId,
                                    oneOffLocalId = oneOffLocalId,
                                    groupId = groupId,
                                    adhocGroupId = adhocGroupId,
                                    relatedGroupId = relatedGroupId,
                                    cloudKey = cloudKey,
                                    directoryId = directoryId,
                                    directoryType = directoryType,
                                    displayNameShort = displayNameShort,
                                    accountKey = accountKey,
                                    email = email,
                                    company = company,
                                    title = title,
                                    phone = phone,
                                    mobilePhone = mobilePhone,
                                    businessPhone = businessPhone,
                                    mime = mime,
                                    category = category,
                                    isDefaultGroup = isDefaultGroup,
                                    hasEmail = hasEmail,
                                    hasPhone = hasPhone,
                                    displayName = displayName,
                                    sortKey = sortKey,
                                    sortKeyAlt = sortKeyAlt,
                                    displayNameAlt = displayNameAlt,
                                    mailboxId = mailboxId,
                                    categories = categories,
                                    pictureUrl = pictureUrl,
                                    pictureSize = pictureSize,
                                    serverId = serverId,
                                    pictureFileKey = pictureFileKey,
                                    links = links,
                                    type = type
                                )
                            }.executeAsList()
                            processSearchResults(contacts, contactList, filterEnable, taskFilter, category)
                        }
                    }
                } else {
                    // Default path for ordinary mailboxes: every contact keyed to this mailbox,
                    // then filtered.
                    val contacts = rawContactsDB.getContactsByMailboxKey(mailboxId) { rawId,
                                                                                     localId,
                                                                                     oneOffLocalId,
                                                                                     groupId,
                                                                                     adhocGroupId,
                                                                                     relatedGroupId,
                                                                                     cloudKey,
                                                                                     directoryId,
                                                                                     directoryType,
                                                                                     displayNameShort,
                                                                                     accountKey,
                                                                                     email,
                                                                                     company,
                                                                                     title,
                                                                                     phone,
                                                                                     mobilePhone,
                                                                                     businessPhone,
                                                                                     mime,
                                                                                     category,
                                                                                     isDefaultGroup,
                                                                                     hasEmail,
                                                                                     hasPhone,
                                                                                     displayName,
                                                                                     sortKey,
                                                                                     sortKeyAlt,
                                                                                     displayNameAlt,
                                                                                     mailboxId,
                                                                                     categories,
                                                                                     pictureUrl,
                                                                                     pictureSize,
                                                                                     serverId,
                                                                                     pictureFileKey,
                                                                                     links,
                                                                                     type,
                                                                                     ->
                        RawContactsEntity(
                            rawId = rawId,
                            localId = localId,
                            oneOffLocalId = oneOffLocalId,
                            groupId = groupId,
                            adhocGroupId = adhocGroupId,
                            relatedGroupId = relatedGroupId,
                            cloudKey = cloudKey,
                            directoryId = directoryId,
                            directoryType = directoryType,
                            displayNameShort = displayNameShort,
                            accountKey = accountKey,
                            email = email,
                            company = company,
                            title = title,
                            phone = phone,
                            mobilePhone = mobilePhone,
                            businessPhone = businessPhone,
                            mime = mime,
                            category = category,
                            isDefaultGroup = isDefaultGroup,
                            hasEmail = hasEmail,
                            hasPhone = hasPhone,
                            displayName = displayName,
                            sortKey = sortKey,
                            sortKeyAlt = sortKeyAlt,
                            displayNameAlt = displayNameAlt,
                            mailboxId = mailboxId,
                            categories = categories,
                            pictureUrl = pictureUrl,
                            pictureSize = pictureSize,
                            serverId = serverId,
                            pictureFileKey = pictureFileKey,
                            links = links,
                            type = type
                        )
                    }.executeAsList()
                    contacts.forEach { contact ->
                        if (applyFilter(contact, filterEnable, taskFilter, category)) {
                            contactList.add(contact)
                        }
                    }
                }
            }
            // Raw rows are joined with their data rows only for the people MIME types. Order is
            // not kept here, because the list is sorted next.
            val contactWithDataList = queryPeopleWithList(contactList, DataContactField.MimeType.peopleMimeTypes())
            result.addAll(contactWithDataList)
            // Sorting happens after the join, because it reads displayName, nickname and sort keys
            // from People, not from the raw rows.
            sortPeopleList(result, groupBy, displayOrder)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Keyword search over all contacts with no mailbox restriction and no applyFilter step.
     * mailboxId and taskFilter are accepted but not used. An empty keyword still goes to
     * buildFtsQuery; its result depends on ContactSearchIndex.
     */
    fun searchPeople(
        mailboxId: Long,
        keyword: String,
        taskFilter: Int,
        groupBy: Int,
        displayOrder: Int
    ): List<People> {
        val ftsQuery = buildFtsQuery(keyword)
        val contacts = rawContactsDB.searchContacts(keyword, ftsQuery) { rawId,
                                                                        localId,
                                                                        oneOffLocalId,
                                                                        groupId,
                                                                        adhocGroupId,
                                                                        relatedGroupId,
                                                                        cloudKey,
                                                                        directoryId,
                                                                        directoryType,
                                                                        displayNameShort,
                                                                        accountKey,
                                                                        email,
                                                                        company,
                                                                        title,
                                                                        phone,
                                                                        mobilePhone,
                                                                        businessPhone,
                                                                        mime,
                                                                        category,
                                                                        isDefaultGroup,
                                                                        hasEmail,
                                                                        hasPhone,
                                                                        displayName,
                                                                        sortKey,
                                                                        sortKeyAlt,
                                                                        displayNameAlt,
                                                                        mailboxId,
                                                                        categories,
                                                                        pictureUrl,
                                                                        pictureSize,
                                                                        serverId,
                                                                        pictureFileKey,
                                                                        links,
                                                                        type,
                                                                        ->
            RawContactsEntity(
                rawId = rawId,
                localId = localId,
                oneOffLocalId = oneOffLocalId,
                groupId = groupId,
                adhocGroupId = adhocGroupId,
                relatedGroupId = relatedGroupId,
                cloudKey = cloudKey,
                directoryId = directoryId,
                directoryType = directoryType,
                displayNameShort = displayNameShort,
                accountKey = accountKey,
                email = email,
                company = company,
                title = title,
                phone = phone,
                mobilePhone = mobilePhone,
                businessPhone = businessPhone,
                mime = mime,
                category = category,
                isDefaultGroup = isDefaultGroup,
                hasEmail = hasEmail,
                hasPhone = hasPhone,
                displayName = displayName,
                sortKey = sortKey,
                sortKeyAlt = sortKeyAlt,
                displayNameAlt = displayNameAlt,
                mailboxId = mailboxId,
                categories = categories,
                pictureUrl = pictureUrl,
                pictureSize = pictureSize,
                serverId = serverId,
                pictureFileKey = pictureFileKey,
                links = links,
                type = type
            )
        }.executeAsList()
        val result = mutableListOf<People>()
        result.addAll(queryPeopleWithList(contacts, DataContactField.MimeType.peopleMimeTypes()))
        sortPeopleList(result, groupBy, displayOrder)
        return result
    }

    /**
     * Returns people matching the keyword, sorted case-insensitively by displayName. An empty
     * keyword returns an empty list before any query runs.
     */
    override fun queryEmailFilter(keyword: String): List<People> {
        val results = mutableListOf<People>()
        if (keyword.isEmpty()) {
            return results
        }
        val matching = with(rawContactsDB) {
            searchContacts(keyword, buildFtsQuery(keyword)) { rawId,
                                                              localId,
                                                              oneOffLocalId,
                                                              groupId,
                                                              adhocGroupId,
                                                              relatedGroupId,
                                                              cloudKey,
                                                              directoryId,
                                                              directoryType,
                                                              displayNameShort,
                                                              accountKey,
                                                              email,
                                                              company,
                                                              title,
                                                              phone,
                                                              mobilePhone,
                                                              businessPhone,
                                                              mime,
                                                              category,
                                                              isDefaultGroup,
                                                              hasEmail,
                                                              hasPhone,
                                                              displayName,
                                                              sortKey,
                                                              sortKeyAlt,
                                                              displayNameAlt,
                                                              mailboxId,
                                                              categories,
                                                              pictureUrl,
                                                              pictureSize,
                                                              serverId,
                                                              pictureFileKey,
                                                              links,
                                                              type,
                                                              ->
                RawContactsEntity(
                    rawId = rawId,
                    localId = localId,
                    oneOffLocalId = oneOffLocalId,
                    groupId = groupId,
                    adhocGroupId = adhocGroupId,
                    relatedGroupId = relatedGroupId,
                    cloudKey = cloudKey,
                    directoryId = directoryId,
                    directoryType = directoryType,
                    displayNameShort = displayNameShort,
                    accountKey = accountKey,
                    email = email,
                    company = company,
                    title = title,
                    phone = phone,
                    mobilePhone = mobilePhone,
                    businessPhone = businessPhone,
                    mime = mime,
                    category = category,
                    isDefaultGroup = isDefaultGroup,
                    hasEmail = hasEmail,
                    hasPhone = hasPhone,
                    displayName = displayName,
                    sortKey = sortKey,
                    sortKeyAlt = sortKeyAlt,
                    displayNameAlt = displayNameAlt,
                    mailboxId = mailboxId,
                    categories = categories,
                    pictureUrl = pictureUrl,
                    pictureSize = pictureSize,
                    serverId = serverId,
                    pictureFileKey = pictureFileKey,
                    links = links,
                    type = type
                )
            }.executeAsList()
        }
        val peoples = queryPeopleWithList(matching, DataContactField.MimeType.peopleMimeTypes())
        results.addAll(peoples)
        // Here a plain case-insensitive String compare is used, not the Collator used by
        // sortPeopleList. Accented and locale-specific names can therefore order differently in
        // the two lists.
        results.sortWith(Comparator { lhs: People, rhs: People ->
            lhs.displayName.compareTo(rhs.displayName, ignoreCase = true)
        })
        return results
    }

    /**
     * Looks up contacts by exact email and phone values. Null and empty entries are dropped first.
     * If nothing is left, an empty list is returned, so the query never runs with two empty lists.
     */
    fun queryContactsByEmailsAndPhones(
        emailList: List<ContactField.EmailAddress>,
        phoneList: List<ContactField.PhoneNumber>
    ): List<People> {
        val results = mutableListOf<People>()
        val emails = emailList.mapNotNull { it.emailAddress }.filter { it.isNotEmpty() }
        val phones = phoneList.mapNotNull { it.phoneNumber }.filter { it.isNotEmpty() }
        if (emails.isEmpty() && phones.isEmpty()) {
            return results
        }
        val matching = with(rawContactsDB) {
            searchContactsByEmailsAndPhones(emails, phones) { rawId,
                                                              localId,
                                                              oneOffLocalId,
                                                              groupId,
                                                              adhocGroupId,
                                                              relatedGroupId,
                                                              cloudKey,
                                                              directoryId,
                                                              directoryType,
                                                              displayNameShort,
                                                              accountKey,
                                                              email,
                                                              company,
                                                              title,
                                                              phone,
                                                              mobilePhone,
                                                              businessPhone,
                                                              mime,
                                                              category,
                                                              isDefaultGroup,
                                                              hasEmail,
                                                              hasPhone,
                                                              displayName,
                                                              sortKey,
                                                              sortKeyAlt,
                                                              displayNameAlt,
                                                              mailboxId,
                                                              categories,
                                                              pictureUrl,
                                                              pictureSize,
                                                              serverId,
                                                              pictureFileKey,
                                                              links,
                                                              type,
                                                              ->
                RawContactsEntity(
                    rawId = rawId,
                    localId = localId,
                    oneOffLocalId = oneOffLocalId,
                    groupId = groupId,
                    adhocGroupId = adhocGroupId,
                    relatedGroupId = relatedGroupId,
                    cloudKey = cloudKey,
                    directoryId = directoryId,
                    directoryType = directoryType,
                    displayNameShort = displayNameShort,
                    accountKey = accountKey,
                    email = email,
                    company = company,
                    title = title,
                    phone = phone,
                    mobilePhone = mobilePhone,
                    businessPhone = businessPhone,
                    mime = mime,
                    category = category,
                    isDefaultGroup = isDefaultGroup,
                    hasEmail = hasEmail,
                    hasPhone = hasPhone,
                    displayName = displayName,
                    sortKey = sortKey,
                    sortKeyAlt = sortKeyAlt,
                    displayNameAlt = displayNameAlt,
                    mailboxId = mailboxId,
                    categories = categories,
                    pictureUrl = pictureUrl,
                    pictureSize = pictureSize,
                    serverId = serverId,
                    pictureFileKey = pictureFileKey,
                    links = links,
                    type = type
                )
            }.executeAsList()
        }
        val peoples = queryPeopleWithList(matching, DataContactField.MimeType.peopleMimeTypes())
        results.addAll(peoples)
        results.sortWith(Comparator { lhs: People, rhs: People ->
            lhs.displayName.compareTo(rhs.displayName, ignoreCase = true)
        })
        return results
    }

    /**
     * Returns picture bytes of the first contact found for the email under the "virtual_email"
     * key, or null. Null covers no match, and also a stored pictureSize that is null or 0.
     */
    fun queryPictureByteByEmail(keyword: String): ByteArray? {
        return rawContactsDB.searchContactsByEmail(
            "virtual_email", keyword
        ) { rawId,
            localId,
            oneOffLocalId,
            groupId,
            adhocGroupId,
            relatedGroupId,
            cloudKey,
            directoryId,
            directoryType,
            displayNameShort,
            accountKey,
            email,
            company,
            title,
            phone,
            mobilePhone,
            businessPhone,
            mime,
            category,
            isDefaultGroup,
            hasEmail,
            hasPhone,
            displayName,
            sortKey,
            sortKeyAlt,
            displayNameAlt,
            mailboxId,
            categories,
            pictureUrl,
            pictureSize,
            serverId,
            pictureFileKey,
            links,
            type,
            ->
            RawContactsEntity(
                rawId = rawId,
                localId = localId,
                oneOffLocalId = oneOffLocalId,
                groupId = groupId,
                adhocGroupId = adhocGroupId,
                relatedGroupId = relatedGroupId,
                cloudKey = cloudKey,
                directoryId = directoryId,
                directoryType = directoryType,
                displayNameShort = displayNameShort,
                accountKey = accountKey,
                email = email,
                company = company,
                title = title,
                phone = phone,
                mobilePhone = mobilePhone,
                businessPhone = businessPhone,
                mime = mime,
                category = category,
                isDefaultGroup = isDefaultGroup,
                hasEmail = hasEmail,
                hasPhone = hasPhone,
                displayName = displayName,
                sortKey = sortKey,
                sortKeyAlt = sortKeyAlt,
                displayNameAlt = displayNameAlt,
                mailboxId = mailboxId,
                categories = categories,
                pictureUrl = pictureUrl,
                pictureSize = pictureSize,
                serverId = serverId,
                pictureFileKey = pictureFileKey,
                links = links,
                type = type
            )
        }.executeAsList().firstOrNull()?.let { contact ->
            if ((contact.pictureSize ?: 0L) > 0L) {
                contact.pictureBytes
            } else {
                null
            }
        }
    }

    /**
     * Chooses how the user phrase becomes an FTS MATCH string. The checks run in order: an email
     * test on "@", then a phone test, then a name search. A phrase that contains "@" and also
     * looks like a phone number is treated as email.
     */
    private fun buildFtsQuery(phrase: String): String {
        return when {
            "@" in phrase -> {
                // Quotes, stars and hyphens are removed before the phrase is wrapped as a quoted
                // prefix term. A leftover quote would end the phrase early, and a star or hyphen
                // would act as an FTS operator. For example, a"b-c@x becomes the MATCH text
                // "abc@x*".
                val escaped = phrase.replace("'", "").replace("*", "").replace("-", "").replace("\"", "")
                "\"$escaped*\""
            }
            ContactSearchIndex.isPhoneNumber(phrase) -> {
                // The normalized digits are added as an OR on the tokens column, so both the typed
                // form and the plain-digit form can match.
                val normalized = PhoneNumberHelper.normalizeNumber(phrase)
                ContactSearchIndex.getFtsMatchQuery(
                    phrase, ContactSearchIndex.FtsQueryBuilder.getDigitsQueryBuilder(
                        " OR tokens:$normalized*"
                    )
                )
            }
            else -> ContactSearchIndex.getFtsMatchQuery(
                phrase, ContactSearchIndex.FtsQueryBuilder.SCOPED_NAME_NORMALIZING
            )
        }
    }

    /**
     * Maps a ContactProxy row onto People. Missing names become empty strings, so name comparisons
     * on People never see null. isChecked always starts false.
     */
    private fun convertToPeople(contact: ContactProxy): People {
        // flag bit 1 marks directory contacts, bit 8 customer contacts
        val contactType = when {
            // When both bits 1 and 8 are set the result is CustomerContact. The also block
            // evaluates ExternalDirectoryContact and discards it.
            contact.flags and 1 != 0 && contact.flags and 8 != 0 -> {
                ContactType.CustomerContact.also { ContactType.ExternalDirectoryContact }
            }
            contact.flags and 1 != 0 -> ContactType.ExternalDirectoryContact
            contact.flags and 8 != 0 -> ContactType.CustomerContact
            else -> ContactType.Unknown
        }

        val people = People(
            id = contact.rawId,
            categories = contact.categories,
            categoriesForShow = contact.categories,
            displayName = contact.displayName.orEmpty(),
            nickname = contact.displayNameAlt.orEmpty(),
            sortKey = contact.sortKey,
            sortKeyAlt = contact.sortAltKey,
            flags = contact.flags,
            mailboxId = contact.mailboxKey,
            accountId = contact.accountKey,
            contactType = contactType,
            phoneList = contact.phones,
            company = contact.organization,
            emailList = contact.emails,
            imageUrl = contact.pictureUrl?.let { PictureUrl(it) },
            pictureSize = contact.pictureSize,
            serverId = contact.serverId,
            isChecked = false
        )
        return people
    }

    /**
     * Gate for every list path. When filterEnable is false every contact passes and taskFilter and
     * category are ignored. Otherwise the bits are checked in order 8, 0x10, 2, 4, and the first
     * failing bit rejects the contact. Bit 4 returns at once, so any test placed after it would
     * never run while that bit is set.
     */
    private fun applyFilter(contact: RawContactsEntity, filterEnable: Boolean, taskFilter: Int, category: String?): Boolean {
        if (!filterEnable) {
            return true
        }

        // only contacts with an e-mail address
        if ((taskFilter and 8) != 0) {
            // hasEmail is stored as a Long flag and only the exact value 1 counts as having an
            // e-mail. Null, 0 or any other number is rejected.
            if (contact.hasEmail != 1L) {
                return false
            }
        }
        // only contacts with a phone number
        if ((taskFilter and 0x10) != 0) {
            // Same rule as for e-mail: only hasPhone == 1 passes. Null counts as no phone.
            if (contact.hasPhone != 1L) {
                return false
            }
        }

        // only contacts in the given category
        if ((taskFilter and 2) != 0) {
            // An empty or null category turns bit 2 into a no-op, so every contact passes this
            // step.
            if (category != null && !TextUtils.isEmpty(category)) {
                // This is a substring test on the raw categories text, not a match on whole
                // entries. For example, the category "Work" also matches a contact whose
                // categories text is "Homework".
                if (contact.categories == null || contact.categories?.contains(category) == false) {
                    // The sentinel value asks for contacts with no category. It can only pass when
                    // contact.categories does not contain the sentinel text itself. The contact is
                    // then kept only if its categories are null or empty.
                    return if (category == "__nine__no_category_filter__") {
                        TextUtils.isEmpty(contact.categories)
                    } else {
                        false
                    }
                }
            }
        }

        // only contacts without a category
        if ((taskFilter and 4) != 0) {
            // With bit 4 set, the result depends only on whether categories is empty, and later
            // checks are skipped. Bit 4 runs after bit 2, so a contact that bit 2 already rejected
            // stays rejected. Otherwise bit 4 alone decides.
            return TextUtils.isEmpty(contact.categories)
        }

        return true
    }

    /**
     * displayOrder 0 uses displayName and sortKey. Any other value uses nickname and sortKeyAlt.
     * groupBy 0 sorts by name with the sort key only as a tie-break. Any other groupBy sorts by
     * sort key and falls back to the name when the key is null.
     */
    private fun sortPeopleList(peopleList: MutableList<People>, groupBy: Int, displayOrder: Int) {
        // Collator.getInstance() uses the default locale, so the order follows the device
        // language. For example, "é" sorts next to "e" rather than after "z".
        val collator = Collator.getInstance()
        peopleList.sortWith(Comparator { lhs: People, rhs: People ->
            val lhsName = if (displayOrder == 0) lhs.displayName else lhs.nickname
            val rhsName = if (displayOrder == 0) rhs.displayName else rhs.nickname
            val lhsSortKey = if (displayOrder == 0) lhs.sortKey else lhs.sortKeyAlt
            val rhsSortKey = if (displayOrder == 0) rhs.sortKey else rhs.sortKeyAlt
            if (groupBy == 0) {
                // Both priorities are fixed at 1, so only the equal-priority branch of
                // compareNoneNameSort is used here.
                compareNoneNameSort(lhsName, rhsName, 1, 1, lhsSortKey, rhsSortKey, collator)
            } else {
                collator.compare(lhsSortKey ?: lhsName, rhsSortKey ?: rhsName)
            }
        })
    }

    /**
     * Appends the contacts that pass applyFilter to result, keeping the query order. The caller's
     * list is changed in place.
     */
    private fun processSearchResults(contacts: List<RawContactsEntity>, result: MutableList<RawContactsEntity>, filterEnable: Boolean, taskFilter: Int, category: String?) {
        for (contact in contacts) {
            if (applyFilter(contact, filterEnable, taskFilter, category)) {
                result.add(contact)
            }
        }
    }

    /**
     * Null names sort after non-null names, and two nulls compare equal. Lower priority values
     * sort first. Equal names are tie-broken by sort key only when both keys are non-null, so two
     * equal names with one null key compare as 0.
     */
    private fun compareNoneNameSort(
        lhs: String?,
        rhs: String?,
        lhsPriority: Int,
        rhsPriority: Int,
        lhsSortKey: String?,
        rhsSortKey: String?,
        collator: Collator
    ): Int {
        if (lhs != null && rhs != null) {
            if (lhsPriority == 1 && rhsPriority == 1) {
                val compare = collator.compare(lhs, rhs)
                return if (compare == 0 && lhsSortKey != null && rhsSortKey != null) {
                    collator.compare(lhsSortKey, rhsSortKey)
                } else compare
            } else {
                val compare = lhsPriority.compareTo(rhsPriority)
                if (compare == 0) {
                    val compare1 = collator.compare(lhs, rhs)
                    return if (compare1 == 0 && lhsSortKey != null && rhsSortKey != null) {
                        collator.compare(lhsSortKey, rhsSortKey)
                    } else compare1
                }
                return compare
            }
        } else {
            // The final 1 cannot be reached, because this branch runs only when at least one side
            // is null.
            return if (lhs == null && rhs == null) 0 else if (lhs == null) 1 else if (rhs == null) -1 else 1
        }
    }
}
