package com.brivirix.hd3.data.repository

import android.content.ContentValues
import android.text.TextUtils
import app.rendavan.desktop.schema.MailboxQueries
import app.rendavan.desktop.schema.RawContactsDataQueries
import app.rendavan.desktop.schema.RawContactsQueries
import cafe.adriel.broker.GlobalBroker
import com.brivirix.hd3.data.contacts.NameSplitter
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.repository.contacts.ContactSearchIndex
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.ContactEntity
import com.brivirix.hd3.domain.model.contact.ContactField
import com.brivirix.hd3.domain.model.contact.DataContactField
import com.brivirix.hd3.domain.model.eventbus.EventNotification
import com.brivirix.hd3.domain.repository.CategoryRepository
import com.brivirix.hd3.domain.repository.ContactProviderHelper
import java.util.Locale
import com.brivirix.hd3.data.model.ContactProxy
import com.brivirix.hd3.data.repository.contacts.DataContactFieldCollector
import com.brivirix.hd3.domain.entity.BaseContactsData
import com.brivirix.hd3.domain.entity.RawContactsDataEntity
import com.brivirix.hd3.domain.entity.RawContactsEntity
import com.brivirix.hd3.data.model.mapper.RawContactsDataMapper
import com.brivirix.hd3.data.model.mapper.RawContactsMapper
import com.brivirix.hd3.domain.model.contact.ContactExtraData
import android.content.Context
import com.brivirix.hd3.data.phonenumber.PhoneNumberHelper
import com.brivirix.hd3.domain.entity.ContactType
import com.brivirix.hd3.domain.model.VirtualMailbox
import com.brivirix.hd3.domain.model.contact.PictureUrl
import com.brivirix.hd3.domain.model.virtual.People
import dagger.hilt.android.qualifiers.ApplicationContext
import java.text.Collator
import javax.inject.Inject
import app.rendavan.desktop.schema.RawContacts
import com.brivirix.hd3.data.model.toProxy
import com.brivirix.hd3.domain.entity.CommonSyncEntity
import com.brivirix.hd3.domain.model.LocalContact
import kotlin.jvm.internal.Ref
import android.database.DatabaseUtils
import com.brivirix.hd3.domain.entity.CommonDeleteItem
import com.brivirix.hd3.domain.model.contact.GmailPhoto
import com.brivirix.hd3.domain.model.contact.DataContactField.MimeType
import app.rendavan.desktop.schema.RawContactsData
import com.brivirix.hd3.domain.utils.EmailAddress
import kotlinx.coroutines.runBlocking
import app.cash.sqldelight.TransactionWithoutReturn

/**
 * Implements ContactProviderHelper over the raw contact and raw contact data tables of the given
 * database. It keeps no cache of rows, so every query reads the tables again. The category
 * repository is used only to build the search index helper.
 */
class ContactProviderHelperImpl(
    val database: RendaVanDatabase,
    val categoryRepository: CategoryRepository,
    val domainFactory: DomainFactory
) : ContactProviderHelper {
    companion object {
        private val CONTACT_PROJECTION = arrayOf(
            "_id",
            "flags",
            "categories",
            "mailboxKey",
            "accountKey",
            "pictureBytes",
            "pictureSize",
            "pictureUrl",
            DataContactField.MimeType.Name.value,
            DataContactField.MimeType.Phone.value,
            DataContactField.MimeType.Email.value,
            DataContactField.MimeType.Organization.value,
            DataContactField.MimeType.ImAddress.value,
            DataContactField.MimeType.Date.value,
            DataContactField.MimeType.Address.value,
            DataContactField.MimeType.Relation.value,
            DataContactField.MimeType.Business.value,
            DataContactField.MimeType.Web.value,
            DataContactField.MimeType.Note.value,
            DataContactField.MimeType.Custom.value,
            "display_name",
            "display_name"
        )

        /**
         * The ContentValues keys that hold field lists rather than raw-row columns. rawFilter and
         * rawFilterMimes remove exactly these keys before a raw row is written, dataFilter walks
         * them in this order to build data items (so a new contact's data rows are inserted phones
         * first, then e-mails, then the name), and queryContact passes them as the mime type
         * filter for data rows.
         */
        private val virtualItems = listOf(
            DataContactField.MimeType.Phone.value,
            DataContactField.MimeType.Email.value,
            DataContactField.MimeType.Name.value,
            DataContactField.MimeType.Organization.value,
            DataContactField.MimeType.Address.value,
            DataContactField.MimeType.Note.value,
            DataContactField.MimeType.Web.value,
            DataContactField.MimeType.Business.value,
            DataContactField.MimeType.ImAddress.value,
            DataContactField.MimeType.Date.value,
            DataContactField.MimeType.Relation.value,
            DataContactField.MimeType.Custom.value,
        )

        /**
         * Runs handleUpdateContact and stores its result in the caller's LongRef, so a lambda can
         * hand the id back out. handleUpdateContact either returns a positive count or throws, so
         * whenever this returns, the stored value is above zero and mNotifyChange is set to true.
         */
        private fun updateContactBlock(
            insertId: Ref.LongRef,
            helper: ContactProviderHelperImpl,
            id: Long,
            values: ContentValues,
            callerIsSyncAdapter: Boolean
        ) {
            insertId.element = helper.handleUpdateContact(
                id,
                values,
                callerIsSyncAdapter
            )
            helper.mNotifyChange = insertId.element > 0L
        }

        /**
         * Orders two people by the address of their first e-mail entry using String.compareTo,
         * which is case-sensitive. A missing list, an empty list or a null address all count as
         * the empty string, so those people sort before anyone with an address: for "" against
         * "a@x", the result is negative.
         */
        private fun compareFirstEmailsForQuery(lhs: People, rhs: People): Int {
            val lhsFirstEmail = lhs.emails.orEmpty().firstOrNull()?.emailAddress.orEmpty()
            val rhsFirstEmail = rhs.emails.orEmpty().firstOrNull()?.emailAddress.orEmpty()
            return lhsFirstEmail.compareTo(rhsFirstEmail)
        }

        /**
         * Uses the same ordering as compareFirstEmailsForQuery: the first address of each person,
         * with an empty string standing in when there is none, compared case-sensitively.
         */
        private fun compareFirstEmailsForContacts(lhs: People, rhs: People): Int {
            val lhsEmail = lhs.emails.orEmpty().firstOrNull()?.emailAddress.orEmpty()
            val rhsEmail = rhs.emails.orEmpty().firstOrNull()?.emailAddress.orEmpty()
            return lhsEmail.compareTo(rhsEmail)
        }
    }

    @Volatile
    private var mNotifyChange: Boolean = false
    /**
     * Keeps the contact search index in step with the tables. handleInsertContact calls
     * insertContactSearchFts with the new id, while handleUpdateContact and updateItemWithServerId
     * call updatesContactsFts. Both receive the caller's values, which still hold the field keys.
     */
    private val searchIndexManager = ContactSearchIndex(database, categoryRepository)
    /**
     * One Name buffer shared by every call to prepareInitValues. That method clears it before
     * filling it, and bestName can end up referring to this same instance, so its contents are
     * only valid until the next call.
     */
    private val name: NameSplitter.Name = NameSplitter.Name()

    /**
     * Read from the database on each access; no reference is cached in this class.
     */
    private val rawContactsDB: RawContactsQueries
        get() = database.rawContactsQueries

    private val rawContactsDataDB: RawContactsDataQueries
        get() = database.rawContactsDataQueries

    @JvmName("rawContactsQueries")
    private fun getRawContactsDB(): RawContactsQueries = rawContactsDB

    @JvmName("rawContactsDataQueries")
    private fun getRawContactsDataDB(): RawContactsDataQueries = rawContactsDataDB

    private val mailboxDB: MailboxQueries
        get() = database.mailboxQueries

    /**
     * Created on first use of nameSplitter, so it takes the default locale in force at that
     * moment. A later change of the default locale does not reach this instance.
     */
    private val nameSplitterDelegate: Lazy<NameSplitter> = lazy { createNameSplitter() }

    private val nameSplitter: NameSplitter get() = nameSplitterDelegate.value

    /**
     * Uses Locale.getDefault() as it stands when the lazy delegate first runs.
     */
    private fun createNameSplitter(): NameSplitter {
        return createNameSplitter(Locale.getDefault())
    }

    private fun createNameSplitter(locale: Locale?): NameSplitter {
        return NameSplitter("", "", "", "", locale)
    }

    /**
     * handleInsertContact runs inside the block passed to domainFactory.executeTranslationSync,
     * and its result is copied out through the local var. If the block never assigns it, 0 is
     * returned. A contact without accountKey or mailboxKey also yields 0 with nothing written.
     */
    override fun insert(values: ContentValues, callerIsSyncAdapter: Boolean): Long {
        var insertId = 0L
        domainFactory.executeTranslationSync {
            insertId = handleInsertContact(values, callerIsSyncAdapter)
            mNotifyChange = insertId > 0
        }
        return insertId
    }

    /**
     * Returns the change count from handleUpdateContact. For callers other than the sync adapter,
     * display names, sort keys and dirty marks are recomputed into values before the row is
     * written.
     */
    override fun update(id: Long, values: ContentValues, callerIsSyncAdapter: Boolean): Long {
        var insertId = 0L
        domainFactory.executeTranslationSync {
            insertId = handleUpdateContact(id, values, callerIsSyncAdapter)
            mNotifyChange = insertId > 0
        }
        return insertId
    }

    private fun handleUpdateContact(
        id: Long,
        values: ContentValues,
        callerIsSyncAdapter: Boolean
    ): Long {
        // prepareInitValues has to run before updateContact so that the derived display_name,
        // sort_key and syncDirty values are part of what is written and what the search index
        // receives.
        if (!callerIsSyncAdapter) {
            prepareInitValues(values)
        }

        // updateContact returns -1 when no contact has this id and 0 when the update changed no
        // row. Both cases fall into the throw below, so a successful return is always positive.
        val updateId = updateContact(values, id)
        if (updateId > 0) {
            searchIndexManager.updatesContactsFts(id, values)
        } else {
            throw RuntimeException("Failed to update contact.")
        }
        return updateId
    }

    private fun handleInsertContact(values: ContentValues, callerIsSyncAdapter: Boolean): Long {
        var insertId = 0L
        // A contact needs at least one of accountKey or mailboxKey; without both, nothing is
        // written and 0 is returned.
        if (!values.containsKey("accountKey") && !values.containsKey("mailboxKey")) {
            return insertId
        }

        if (values.containsKey("accountKey") || values.containsKey("mailboxKey")) {
            // Values from the UI drop serverId, tryCount and clientId so that the new row starts
            // with none of them. prepareInitValues then puts tryCount back as 0 and marks
            // syncDirty 1. For example, a tryCount of 3 sent by the UI is stored as 0.
            if (!callerIsSyncAdapter) {
                values.remove("serverId")
                values.remove("tryCount")
                values.remove("clientId")
                prepareInitValues(values)
            }
            // Returns the new row id. Zero means the insert produced no row, which is reported by
            // throwing instead of returning.
            insertId = insertContactByContentValue(values)
            if (insertId != 0L) {
                searchIndexManager.insertContactSearchFts(insertId, values)
            } else {
                throw RuntimeException("Failed to insert contact.")
            }

            // Only inserts that come from the UI publish a refresh event for the new contact id.
            // Sync-adapter inserts publish nothing here.
            if (!callerIsSyncAdapter) {
                GlobalBroker.publish(
                    EventNotification.RefreshContact(
                        EventNotification.RefreshState.UPDATE_ITEM,
                        contactId = insertId
                    )
                )
            }
        } else {
            return -1L
        }
        return insertId
    }

    /**
     * Derives name columns only when accountKey is present, and follows one of three paths. If
     * both display names are given, only missing sort keys are filled. Otherwise the name is
     * parsed from virtual_name and joined by NameSplitter. If that yields no name parts, the
     * company, e-mail or phone is used. Independently, it fills pictureSize from pictureBytes, and
     * when uiAction is true (the default for every call here) it marks the row dirty.
     */
    private fun prepareInitValues(values: ContentValues, uiAction: Boolean = true) {
        if (values.containsKey("accountKey")) {
            var bestDisplayName: String? = null
            var bestDisplayNameSource = 0
            var bestName: NameSplitter.Name? = null
            var bestPhoneticName: String? = null
            var bestPhoneticNameStyle = 0

            if (values.containsKey("display_name") &&
                values.getAsString("display_name") != null &&
                values.containsKey("display_name_alt") &&
                values.getAsString("display_name_alt") != null
            ) {
                // Repeats the outer checks and adds that at least one sort key is missing or null.
                // When that holds, both sort keys are overwritten with the two display names,
                // including one that was already present. For example, with display_name "Kim Ann"
                // and display_name_alt "Ann Kim" and no sort_key, the row gets sort_key "Kim Ann"
                // and sort_key_alt "Ann Kim".
                if (values.containsKey("display_name") &&
                    values.getAsString("display_name") != null &&
                    values.containsKey("display_name_alt") &&
                    values.getAsString("display_name_alt") != null &&
                    (!values.containsKey("sort_key") ||
                        values.getAsString("sort_key") == null ||
                        !values.containsKey("sort_key_alt") ||
                        values.getAsString("sort_key_alt") == null)
                ) {
                    val normalizedName =
                        values.getAsString("display_name")
                    val pronunciationName =
                        values.getAsString("display_name_alt")

                    values.put("sort_key", normalizedName)
                    values.put("sort_key_alt", pronunciationName)
                }
            } else {
                // The positional componentN calls depend on the declaration order of
                // StructureName's properties: 2 given, 3 middle, 4 family, 5 to 7 the phonetic
                // parts, 9 suffix, 10 prefix. Reordering that class's properties would silently
                // feed the wrong parts into the name.
                val structureName = ContactField.StructureName.create(
                    values.getAsString("virtual_name")
                )
                val given = structureName.component2()
                val middle = structureName.component3()
                val family = structureName.component4()
                val prounceGiven = structureName.component5()
                val prounceMiddle = structureName.component6()
                val prounceFamily = structureName.component7()
                val suffix = structureName.component9()
                val prefix = structureName.component10()

                // The structured-name path runs when any of prefix, given, middle, family or
                // suffix is set, or any phonetic part is set. A value with neither goes to the
                // fallback branch that uses getExtraDisplayName.
                if (ContactEntity.isStructuredName(prefix, given, middle, family, suffix) ||
                    ContactEntity.isYomiName(prounceGiven, prounceMiddle, prounceFamily)
                ) {
                    // 40 for a structured name, 37 when only the phonetic parts are set
                    var source = 40
                    if (!ContactEntity.isStructuredName(prefix, given, middle, family, suffix)) {
                        source = 37
                    }
                    // Clears the shared buffer, loads the parts, and resets both styles to 0 so
                    // that guessNameStyle computes them from the text instead of keeping values
                    // from an earlier contact. The full style is then adjusted for the locale.
                    name.also {
                        it.clear()
                        it.fromValues(
                            given,
                            middle,
                            family,
                            suffix,
                            prefix,
                            prounceGiven,
                            prounceMiddle,
                            prounceFamily
                        )
                        it.fullNameStyle = 0
                        it.phoneticNameStyle = 0
                        nameSplitter.guessNameStyle(it)
                        it.fullNameStyle = nameSplitter.getAdjustedFullNameStyle(it.fullNameStyle)

                        // A non-empty buffer becomes bestName. An empty one is replaced by a fresh
                        // Name, so the joins below run on a blank name instead of the shared
                        // buffer.
                        bestName = if (!it.isEmpty()) {
                            bestDisplayNameSource = 40
                            it
                        } else {
                            NameSplitter.Name()
                        }
                    }

                    var normalized: String? = null
                    var pronunciation: String? = null
                    var normalizedByPhoneticName: String? = null
                    var pronunciationByPhoneticName: String? = null
                    var sortKey: String? = null
                    var sortKeyAlt: String? = null
                    // bestName is always non-null here because both branches above assign it.
                    var fullNameStyle = bestName!!.fullNameStyle

                    // Undefined (0) and CJK (2) styles are adjusted to the locale
                    when (fullNameStyle) {
                        0, 2 -> {
                            fullNameStyle = nameSplitter.getAdjustedFullNameStyle(fullNameStyle)
                            bestName!!.fullNameStyle = fullNameStyle
                        }
                    }
                    // The result with the second argument true is stored as display_name and the
                    // one with false as display_name_alt. The third argument keeps the prefix, as
                    // the comment on the prefix branch below shows.
                    normalized = nameSplitter.join(bestName, true, true)
                    pronunciation = nameSplitter.join(bestName, false, true)
                    // Without a prefix, the sort-key candidates are the same strings as the
                    // display names. With one, they are joined again without the prefix, so "Dr."
                    // does not decide where a contact sorts.
                    if (TextUtils.isEmpty(bestName!!.prefix)) {
                        normalizedByPhoneticName = normalized
                        pronunciationByPhoneticName = pronunciation
                    } else {
                        // When there is a prefix, cut it off for the sort key.
                        normalizedByPhoneticName = nameSplitter.join(bestName, true, false)
                        pronunciationByPhoneticName = nameSplitter.join(bestName, false, false)
                    }
                    // When a phonetic name exists, both sort keys take it, and it also fills a
                    // display name that the join returned as null. Its style is guessed from the
                    // phonetic text if the name carried none.
                    bestPhoneticName = nameSplitter.joinPhoneticName(bestName)
                    bestPhoneticNameStyle = bestName!!.phoneticNameStyle
                    if (bestPhoneticName != null) {
                        if (normalized == null) {
                            normalized = bestPhoneticName
                        }
                        if (pronunciation == null) {
                            pronunciation = bestPhoneticName
                        }
                        sortKeyAlt = bestPhoneticName
                        sortKey = sortKeyAlt
                        if (bestPhoneticNameStyle == 0) {
                            bestPhoneticNameStyle =
                                nameSplitter.guessPhoneticNameStyle(bestPhoneticName)
                        }
                    } else {
                        // With no phonetic name, the phonetic style is 0, and an undefined full
                        // style is guessed and then adjusted, first by the phonetic style and then
                        // by the locale. That result decides whether the CJK and Chinese rule
                        // below applies.
                        bestPhoneticNameStyle = 0
                        if (fullNameStyle == 0) {
                            fullNameStyle = nameSplitter.guessFullNameStyle(bestDisplayName)
                            when (fullNameStyle) {
                                0, 2 -> {
                                    fullNameStyle =
                                        nameSplitter.getAdjustedNameStyleBasedOnPhoneticNameStyle(
                                            fullNameStyle,
                                            bestPhoneticNameStyle
                                        )
                                }
                            }
                            fullNameStyle = nameSplitter.getAdjustedFullNameStyle(fullNameStyle)
                        }
                        // CJK (2) and Chinese (3) names sort by the primary sort name
                        when (fullNameStyle) {
                            2, 3 -> {
                                sortKeyAlt = normalizedByPhoneticName
                                sortKey = sortKeyAlt
                            }
                        }
                    }
                    // This is the default when neither the phonetic name nor the CJK rule set a
                    // key: the prefix-free normalized join becomes sort_key and the prefix-free
                    // pronunciation join becomes sort_key_alt.
                    if (sortKey == null) {
                        sortKey = normalizedByPhoneticName
                        sortKeyAlt = pronunciationByPhoneticName
                    }

                    // All four name columns are overwritten, so values supplied by the caller for
                    // them are replaced whenever this path runs.
                    values.put("display_name", normalized)
                    values.put("display_name_alt", pronunciation)
                    values.put("sort_key", sortKey)
                    values.put("sort_key_alt", sortKeyAlt)
                } else {
                    // When there are no name parts, the company, then the e-mail address, then the
                    // phone number is used. The same string goes into all four columns, so a
                    // contact that has only virtual_phone gets that number as both display names
                    // and both sort keys.
                    val defaultDisplayName = getExtraDisplayName(values)
                    values.put("display_name", defaultDisplayName)
                    values.put("display_name_alt", defaultDisplayName)
                    values.put("sort_key", defaultDisplayName)
                    values.put("sort_key_alt", defaultDisplayName)
                }

            }
        }

        // The size is derived only when the caller did not supply it. For example, a 2048-byte
        // array gives a pictureSize of 2048, and a null array gives 0.
        if (!values.containsKey("pictureSize") &&
            values.containsKey("pictureBytes")
        ) {
            val pictureBytes = values.getAsByteArray("pictureBytes")
            if (pictureBytes != null) {
                values.put("pictureSize", pictureBytes.size)
            } else {
                values.put("pictureSize", 0)
            }
        }

        // Mark the contact as "dirty" if requested
        if (uiAction) {
            values.put("syncDirty", 1)
            // The retry counter and flagsLoad are reset together with the dirty mark, so a row
            // edited again starts its sync attempts from 0.
            values.put("tryCount", 0)
            values.put("flagsLoad", 0)
        }
    }

    private fun insertContactByContentValue(values: ContentValues): Long {
        // Works on a copy for the raw row, because the original values must keep the field keys.
        // dataFilter reads them next, and handleInsertContact later passes them on to the search
        // index.
        val cv = rawFilterMimes(values)
        val mimeTypes = dataFilter(values)
        val coreData = mimeTypes.second
        // hasEmail and hasPhone count only items whose hasData() is true, so an entry with no
        // content does not raise either flag.
        val hasEmail = coreData.any { it.hasData() && it is ContactField.EmailAddress }
        if (hasEmail) {
            cv.put("hasEmail", true)
        } else {
            cv.put("hasEmail", false)
        }
        val hasPhone = coreData.any { it.hasData() && it is ContactField.PhoneNumber }
        if (hasPhone) {
            cv.put("hasPhone", true)
        } else {
            cv.put("hasPhone", false)
        }

        // Absent numeric keys are stored as 0, except clientId, which stays null. starred absent
        // means 0. The hasPhone and hasEmail booleans put above are turned into 1 or 0 here.
        rawContactsDB.insertRawContact(
            cv.getAsLong("mailboxKey"),
            cv.getAsLong("accountKey"),
            cv.getAsString("serverId"),
            cv.getAsString("ewsChangeKey"),
            cv.getAsString("etag"),
            cv.getAsInteger("syncDirty")?.toLong() ?: 0L,
            cv.getAsInteger("isDeleted")?.toLong() ?: 0L,
            cv.getAsInteger("status")?.toLong() ?: 0L,
            cv.getAsInteger("tryCount")?.toLong() ?: 0L,
            cv.getAsInteger("syncFlags")?.toLong() ?: 0L,
            cv.getAsInteger("flagsLoad")?.toLong() ?: 0L,
            cv.getAsInteger("clientId")?.toLong(),
            cv.getAsString("categories"),
            cv.getAsByteArray("pictureBytes"),
            cv.getAsString("pictureUrl"),
            cv.getAsInteger("pictureSize")?.toLong() ?: 0L,
            cv.getAsString("display_name"),
            cv.getAsString("display_name_alt"),
            cv.getAsString("sort_key"),
            cv.getAsString("sort_key_alt"),
            cv.getAsInteger("flags")?.toLong() ?: 0L,
            cv.getAsString("custom_ringtone"),
            cv.getAsInteger("starred")?.toLong() ?: 0L,
            cv.getAsInteger("ldapContactSyncTime")?.toLong() ?: 0L,
            cv.getAsString("ldapContact"),
            if (cv.getAsBoolean("hasPhone") == true) 1L else 0L,
            if (cv.getAsBoolean("hasEmail") == true) 1L else 0L,
            cv.getAsString("fileAs"),
            cv.getAsString("jsonData"),
            cv.getAsString("diffJsonData"),
            cv.getAsString("extraData")
        )

        // selectLastInsertedRowId reads the last rowid on this connection, so it must come
        // directly after insertRawContact. The data-row inserts that follow would move it to a
        // data row's id.
        val newid = rawContactsDB.selectLastInsertedRowId().executeAsOne()
        // insertDataFields opens its own transaction and prints any error instead of rethrowing
        // it, so this method returns the new id even if the data rows were not all written.
        if (newid != 0L) {
            insertDataFields(
                coreData,
                newid
            )
        }
        return newid
    }

    /**
     * Returns a copy of cv without the keys in virtualItems. The caller's object keeps every key.
     */
    fun rawFilterMimes(cv: ContentValues): ContentValues {
        val values = ContentValues(cv)
        virtualItems.forEach {
            values.remove(it)
        }
        return values
    }


    // Builds a contact from its raw contact row and data rows, looked up by contact id.
    override fun queryContact(contactId: Long): ContactEntity? {
        // Returns null when no raw contact row has this id. Otherwise the row supplies the scalar
        // fields and the data rows of the virtualItems kinds supply the field lists.
        val contact = rawContactsDB.getContactById(contactId).executeAsOneOrNull() ?: return null
        val mailboxName = restoreMailboxNameByContactId(contactId).orEmpty()
        // The mapper lambda turns each row of the query into a RawContactsDataMapper with the
        // fifteen data columns, so the code below can read them by name.
        val contactDataList =
            rawContactsDataDB.getContactDataByContactIdAndMimeTypes(
                contactId,
                virtualItems
            ) { _id,
                rawContactId,
                mimeType,
                data1,
                data2,
                data3,
                data4,
                data5,
                data6,
                data7,
                data8,
                data9,
                data10,
                data11,
                data12,
                data13,
                data14,
                data15 ->
                RawContactsDataMapper(
                    _id = _id,
                    rawContactId = rawContactId,
                    mimeType = mimeType,
                    data1 = data1,
                    data2 = data2,
                    data3 = data3,
                    data4 = data4,
                    data5 = data5,
                    data6 = data6,
                    data7 = data7,
                    data8 = data8,
                    data9 = data9,
                    data10 = data10,
                    data11 = data11,
                    data12 = data12,
                    data13 = data13,
                    data14 = data14,
                    data15 = data15,
                )
            }.executeAsList()
        val contactDataMap = contactDataList.groupBy { it.mimeType }

        return ContactProxy().apply {
            rawId = contact._id
            // Null numeric columns on the raw contact, clientId aside, fall back to zero instead of
            // leaving the proxy field unset.
            flags = contact.flags?.toInt() ?: 0
            categories = contact.categories
            mailboxKey = contact.mailboxKey?.toLong() ?: 0L
            accountKey = contact.accountKey?.toLong() ?: 0L
            displayName = contact.display_name
            displayNameAlt = contact.display_name_alt
            sortKey = contact.sort_key
            sortAltKey = contact.sort_key_alt
            pictureSize = contact.pictureSize?.toLong() ?: 0L
            pictureUrl = contact.pictureUrl
            pictureBytes = contact.pictureBytes
            serverId = contact.serverId
            extraData = ContactExtraData.create(contact.extraData)
            changeKey = contact.ewsChangeKey
            etag = contact.etag
            syncDirty = contact.syncDirty?.toInt() ?: 0
            setDeleted(contact.isDeleted?.toInt() ?: 0)
            status = contact.status?.toInt() ?: 0
            tryCount = contact.tryCount?.toInt() ?: 0
            syncFlags = contact.syncFlags?.toInt() ?: 0
            flagsLoad = contact.flagsLoad?.toInt() ?: 0
            clientId = contact.clientId?.toInt()
            customRingtone = contact.custom_ringtone
            // Only a stored 1 marks the contact a favorite; 0, any other number and null all give
            // false. The same rule applies to hasPhone and hasEmail below.
            favorite = contact.starred == 1L
            ldapContactSyncTime = contact.ldapContactSyncTime ?: 0L
            ldapContact = contact.ldapContact
            hasPhone = contact.hasPhone == 1L
            hasEmail = contact.hasEmail == 1L
            fileAs = contact.fileAs
            jsonData = contact.jsonData
            diffJsonData = contact.diffJsonData

            // List kinds collect every matching row, while name, organization and business keep
            // the last row seen, so with two name rows the later one wins. Rows whose mime type is
            // null or matches no branch are skipped.
            val fields = DataContactFieldCollector().apply {
                contactDataList.forEach { data ->
                    val mimeType = data.mimeType ?: return@forEach
                    val contactData = BaseContactsData(
                        data._id,
                        data.rawContactId?.toLong() ?: 0L,
                        DataContactField.MimeType.of(mimeType),
                        data.data1,
                        data.data2,
                        data.data3,
                        data.data4,
                        data.data5,
                        data.data6,
                        data.data7,
                        data.data8,
                        data.data9,
                        data.data10,
                        data.data11,
                        data.data12,
                        data.data13,
                        data.data14,
                        data.data15
                    )
                    when (mimeType) {
                        DataContactField.MimeType.Phone.value -> {
                            phones += ContactField.PhoneNumber(contactData)
                        }

                        DataContactField.MimeType.Email.value -> {
                            emails += ContactField.EmailAddress(contactData)
                        }

                        DataContactField.MimeType.Name.value -> {
                            structureName = ContactField.StructureName(contactData)
                        }

                        DataContactField.MimeType.Organization.value -> {
                            organization = ContactField.Organization(contactData)
                        }

                        DataContactField.MimeType.ImAddress.value -> {
                            imAddresses += ContactField.ImAddress(contactData)
                        }

                        DataContactField.MimeType.Date.value -> {
                            dates += ContactField.EventDate(contactData)
                        }

                        DataContactField.MimeType.Relation.value -> {
                            relations += ContactField.Relation(contactData)
                        }

                        DataContactField.MimeType.Address.value -> {
                            addresses += ContactField.ContactAddress(contactData)
                        }

                        DataContactField.MimeType.Business.value -> {
                            business = ContactField.Business(contactData)
                        }

                        DataContactField.MimeType.Web.value -> {
                            urls += ContactField.WebUrl(contactData)
                        }

                        DataContactField.MimeType.Custom.value -> {
                            customs += ContactField.Custom(contactData)
                        }

                        DataContactField.MimeType.Note.value -> {
                            notes += ContactField.Note(contactData)
                        }
                    }
                }
            }

            // Proxy fields are assigned only when the collector holds something, so kinds with no
            // rows keep ContactProxy's own defaults.
            if (fields.structureName != null) {
                val nameField = fields.structureName ?: ContactField.StructureName()
                name = nameField
            }
            if (fields.phones.isNotEmpty()) {
                phones = fields.phones
            }
            if (fields.emails.isNotEmpty()) {
                emails = fields.emails
            }
            if (fields.organization != null) {
                val org = fields.organization ?: ContactField.Organization()
                organization = org
            }
            if (fields.imAddresses.isNotEmpty()) {
                immAddress = fields.imAddresses
            }
            if (fields.dates.isNotEmpty()) {
                eventDates = fields.dates
            }
            if (fields.relations.isNotEmpty()) {
                relations = fields.relations
            }
            if (fields.addresses.isNotEmpty()) {
                addresses = fields.addresses
            }
            if (fields.business != null) {
                val businessField = fields.business!!
                business = businessField
            }
            if (fields.urls.isNotEmpty()) {
                urls = fields.urls
            }
            if (fields.customs.isNotEmpty()) {
                customs = fields.customs
            }
            if (fields.notes.isNotEmpty()) {
                notes = fields.notes
            }
        }
    }

    // Builds a contact looked up by its server id within the given mailbox.
    fun queryContactByServerIdAndMailBoxId(serverId: String, mailboxId: String): ContactEntity? {
        // mailboxId must parse as a Long, or toLong throws NumberFormatException.
        // executeAsOneOrNull returns null when no row matches and throws when more than one
        // matches.
        val contact =
            rawContactsDB.getContactIdByServerId(
                mailboxId.toLong(),
                serverId,
                ::RawContactsMapper
            ).executeAsOneOrNull() ?: return null

        // Loads the data rows of the virtualItems kinds for the matched contact's id, with the
        // query's default row type.
        val contactDataList =
            rawContactsDataDB.getContactDataByContactIdAndMimeTypes(
                contact.id,
                virtualItems,
            ).executeAsList()
        val contactDataMap = contactDataList.groupBy { it.mimeType }

        return ContactProxy().apply {
            rawId = contact.id
            flags = contact.flags?.toInt() ?: 0
            categories = contact.categories
            mailboxKey = contact.mailboxKey?.toLong() ?: 0L
            accountKey = contact.accountKey?.toLong() ?: 0L
            displayName = contact.display_name
            displayNameAlt = contact.display_name_alt
            sortKey = contact.sort_key
            sortAltKey = contact.sort_key_alt
            pictureSize = contact.pictureSize?.toLong() ?: 0L
            pictureUrl = contact.pictureUrl
            pictureBytes = contact.pictureBytes
            // The server id is taken from the argument, not the row. It matches the row because
            // the lookup filtered on it.
            this.serverId = serverId
            extraData = ContactExtraData.create(contact.extraData)
            changeKey = contact.ewsChangeKey
            etag = contact.etag
            syncDirty = contact.syncDirty?.toInt() ?: 0
            setDeleted(contact.isDeleted?.toInt() ?: 0)
            status = contact.status?.toInt() ?: 0
            tryCount = contact.tryCount?.toInt() ?: 0
            syncFlags = contact.syncFlags?.toInt() ?: 0
            flagsLoad = contact.flagsLoad?.toInt() ?: 0
            clientId = contact.clientId?.toInt()
            customRingtone = contact.custom_ringtone
            favorite = contact.starred == 1L
            ldapContactSyncTime = contact.ldapContactSyncTime ?: 0L
            ldapContact = contact.ldapContact
            hasPhone = contact.hasPhone == 1L
            hasEmail = contact.hasEmail == 1L
            fileAs = contact.fileAs
            jsonData = contact.jsonData
            diffJsonData = contact.diffJsonData

            // The rows are sorted into the collector the same way as in queryContact: list kinds
            // accumulate, and name, organization and business keep the last row.
            val fields = DataContactFieldCollector().apply {
                contactDataList.forEach { data ->
                    val mimeType = data.mimeType ?: return@forEach
                    val contactData = BaseContactsData(
                        data._id,
                        data.rawContactId?.toLong() ?: 0L,
                        DataContactField.MimeType.of(mimeType),
                        data.data1,
                        data.data2,
                        data.data3,
                        data.data4,
                        data.data5,
                        data.data6,
                        data.data7,
                        data.data8,
                        data.data9,
                        data.data10,
                        data.data11,
                        data.data12,
                        data.data13,
                        data.data14,
                        data.data15
                    )
                    when (mimeType) {
                        DataContactField.MimeType.Phone.value -> {
                            phones += ContactField.PhoneNumber(contactData)
                        }

                        DataContactField.MimeType.Email.value -> {
                            emails += ContactField.EmailAddress(contactData)
                        }

                        DataContactField.MimeType.Name.value -> {
                            structureName = ContactField.StructureName(contactData)
                        }

                        DataContactField.MimeType.Organization.value -> {
                            organization = ContactField.Organization(contactData)
                        }

                        DataContactField.MimeType.ImAddress.value -> {
                            imAddresses += ContactField.ImAddress(contactData)
                        }

                        DataContactField.MimeType.Date.value -> {
                            dates += ContactField.EventDate(contactData)
                        }

                        DataContactField.MimeType.Relation.value -> {
                            relations += ContactField.Relation(contactData)
                        }

                        DataContactField.MimeType.Address.value -> {
                            addresses += ContactField.ContactAddress(contactData)
                        }

                        DataContactField.MimeType.Business.value -> {
                            business = ContactField.Business(contactData)
                        }

                        DataContactField.MimeType.Web.value -> {
                            urls += ContactField.WebUrl(contactData)
                        }

                        DataContactField.MimeType.Custom.value -> {
                            customs += ContactField.Custom(contactData)
                        }

                        DataContactField.MimeType.Note.value -> {
                            notes += ContactField.Note(contactData)
                        }
                    }
                }
            }

            if (fields.structureName != null) {
                val nameField = fields.structureName!!
                name = nameField
            }
            if (fields.phones.isNotEmpty()) {
                phones = fields.phones
            }
            if (fields.emails.isNotEmpty()) {
                emails = fields.emails
            }
            if (fields.organization != null) {
                val orgField = fields.organization!!
                organization = orgField
            }
            if (fields.imAddresses.isNotEmpty()) {
                immAddress = fields.imAddresses
            }
            if (fields.dates.isNotEmpty()) {
                eventDates = fields.dates
            }
            if (fields.relations.isNotEmpty()) {
                relations = fields.relations
            }
            if (fields.addresses.isNotEmpty()) {
                addresses = fields.addresses
            }
            if (fields.business != null) {
                val businessField = fields.business!!
                business = businessField
            }
            if (fields.urls.isNotEmpty()) {
                urls = fields.urls
            }
            if (fields.customs.isNotEmpty()) {
                customs = fields.customs
            }
            if (fields.notes.isNotEmpty()) {
                notes = fields.notes
            }
        }
    }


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
            // Rows are chosen in one of five ways. A virtual mailbox that is not combined lists
            // its account's contacts. A combined one with a category lists that category. A
            // combined one without a category lists all mailboxes of the types given. A real
            // mailbox of type 8 with an account uses the search branch, and any other real mailbox
            // lists its own contacts. Each row then passes applyFilter.
            if (VirtualMailbox.isVirtualMailbox(mailboxId)) {
                if (!VirtualMailbox.isCombinedMailbox(mailboxId)) {
                    val accountId = VirtualMailbox.getVirtualMailboxAccountIdString(mailboxId)
                    // A null account id string makes the !! throw; the catch below prints it and
                    // the method returns an empty list.
                    val contacts = rawContactsDB.getContactsByAccountKey(accountId!!.toLong(), ::RawContactsMapper).executeAsList()
                    contacts.forEach { contact ->
                        if (applyFilter(contact, filterEnable, taskFilter, category)) {
                            contactList.add(contact)
                        }
                    }
                } else if (!TextUtils.isEmpty(category)) {
                    val contacts = rawContactsDB.getContactsByCategory(category!!, ::RawContactsMapper).executeAsList()
                    contacts.forEach { contact ->
                        if (applyFilter(contact, filterEnable, taskFilter, category)) {
                            contactList.add(contact)
                        }
                    }
                } else {
                    // contacts of all mailboxes with one of these types
                    val types = listOf(66, 80).map { it.toLong() }
                    // Gathers the ids of every mailbox whose type is in the list, then loads all
                    // contacts of those mailboxes in one query.
                    val mailBoxIds = mailboxDB.findMailboxIds(types).executeAsList()
                    val contacts = rawContactsDB.getAllContactsByMailBoxIds(mailBoxIds, ::RawContactsMapper).executeAsList()
                    contacts.forEach { contact ->
                        if (applyFilter(contact, filterEnable, taskFilter, category)) {
                            contactList.add(contact)
                        }
                    }
                }
            } else {
                // A mailbox that does not exist yields type 0 and account 0, so it takes the last
                // branch and lists rows by its id as mailboxKey.
                val (mailboxType, accountKey) = getMailboxTypeAndAccountKey(mailboxId)
                if (accountKey != 0L && mailboxType == 8) {
                    val searchMailboxIds = mutableListOf<Long>()
                    if (VirtualMailbox.isVirtualMailbox(mailboxId)) {
                        listOf(66, 80)
                        val contacts = rawContactsDB.getAllContacts(::RawContactsMapper).executeAsList()
                        processSearchResults(contacts, contactList, filterEnable, taskFilter, category)
                    } else {
                        searchMailboxIds.add(mailboxId)
                        // In this branch the category argument doubles as the search keyword.
                        // applyFilter still receives it as the category, so with filtering on and
                        // task bit 2 set, matches must also carry that text in their categories.
                        val keyword = category ?: ""
                        if (!TextUtils.isEmpty(keyword)) {
                            val ftsQuery = buildFtsQuery(keyword)
                            // The keyword is passed both raw and as the FTS match expression built
                            // by buildFtsQuery, so the query can use either form.
                            val searchContacts = rawContactsDB.searchContacts(keyword, ftsQuery, ::RawContactsMapper).executeAsList()
                            processSearchResults(searchContacts, contactList, filterEnable, taskFilter, category)
                        } else {
                            val contacts = rawContactsDB.getContactsByMailboxKey(mailboxId, ::RawContactsMapper).executeAsList()
                            processSearchResults(contacts, contactList, filterEnable, taskFilter, category)
                        }
                    }
                } else {
                    val contacts = rawContactsDB.getContactsByMailboxKey(mailboxId, ::RawContactsMapper).executeAsList()
                    contacts.forEach { contact ->
                        if (applyFilter(contact, filterEnable, taskFilter, category)) {
                            contactList.add(contact)
                        }
                    }
                }
            }
            // The data rows of the people kinds are loaded in batches for every row collected, and
            // the rows are turned into People in the same order before sorting.
            val contactWithDataList = queryPeopleWithList(contactList, DataContactField.MimeType.peopleMimeTypes())
            result.addAll(contactWithDataList)
            sortPeopleList(result, groupBy, displayOrder)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    fun searchPeople(
        mailboxId: Long,
        keyword: String,
        taskFilter: Int,
        groupBy: Int,
        displayOrder: Int
    ): List<People> {
        // Runs the full-text search across contacts for the keyword, loads the people kinds for
        // the hits, and sorts them the same way as queryPeople. No task filter is applied.
        val ftsQuery = buildFtsQuery(keyword)
        val contacts = rawContactsDB.searchContacts(keyword, ftsQuery, ::RawContactsMapper).executeAsList()
        val result = mutableListOf<People>()
        result.addAll(queryPeopleWithList(contacts, DataContactField.MimeType.peopleMimeTypes()))
        sortPeopleList(result, groupBy, displayOrder)
        return result
    }

    override fun queryEmailFilter(keyword: String): List<People> {
        val results = mutableListOf<People>()
        // An empty keyword returns an empty list without running a query.
        if (keyword.isEmpty()) {
            return results
        }
        val matching = with(rawContactsDB) {
            searchContacts(keyword, buildFtsQuery(keyword), ::RawContactsMapper).executeAsList()
        }
        val peoples = queryPeopleWithList(matching, DataContactField.MimeType.peopleMimeTypes())
        results.addAll(peoples)
        // Sorts by display name, ignoring case through String.compareTo rather than a Collator, so
        // names with accents order by code point.
        results.sortWith(Comparator { lhs: People, rhs: People ->
            lhs.displayName.compareTo(rhs.displayName, ignoreCase = true)
        })
        return results
    }

    fun queryContactsByEmailsAndPhones(
        emailList: List<ContactField.EmailAddress>,
        phoneList: List<ContactField.PhoneNumber>
    ): List<People> {
        val results = mutableListOf<People>()
        // Null and empty entries are dropped. When nothing is left in either list, no query runs
        // and the result is empty.
        val emails = emailList.mapNotNull { it.emailAddress }.filter { it.isNotEmpty() }
        val phones = phoneList.mapNotNull { it.phoneNumber }.filter { it.isNotEmpty() }
        if (emails.isEmpty() && phones.isEmpty()) {
            return results
        }
        val matching = with(rawContactsDB) {
            searchContactsByEmailsAndPhones(emails, phones, ::RawContactsMapper).executeAsList()
        }
        val peoples = queryPeopleWithList(matching, DataContactField.MimeType.peopleMimeTypes())
        results.addAll(peoples)
        results.sortWith(Comparator { lhs: People, rhs: People ->
            lhs.displayName.compareTo(rhs.displayName, ignoreCase = true)
        })
        return results
    }

    fun queryPictureByteByEmail(keyword: String): ByteArray? {
        // Searches by e-mail and uses only the first matching row. The bytes are returned only
        // when that row records a pictureSize above 0; a null or zero size gives null even if
        // bytes are stored.
        return rawContactsDB.searchContactsByEmail(
            "virtual_email", keyword, ::RawContactsMapper).executeAsList().firstOrNull()?.let { contact ->
            if ((contact.pictureSize ?: 0L) > 0L) {
                contact.pictureBytes
            } else {
                null
            }
        }
    }

    private fun buildFtsQuery(phrase: String): String {
        return when {
            "@" in phrase -> {
                val escaped = phrase.replace("'", "").replace("*", "").replace("-", "").replace("\"", "")
                "\"$escaped*\""
            }
            // A phrase that ContactSearchIndex takes for a phone number is normalized by
            // PhoneNumberHelper, and the normalized digits are added as an extra OR on the tokens
            // column with a prefix *.
            ContactSearchIndex.isPhoneNumber(phrase) -> {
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

    private fun convertToPeople(contact: ContactProxy): People {
        // flag bit 1 marks directory contacts, bit 8 customer contacts
        val contactType = when {
            // Bit 1 and bit 8 together give CustomerContact, so the customer bit outranks the
            // directory bit. For example, flags 9 gives CustomerContact, flags 1 gives
            // ExternalDirectoryContact, and flags 0 gives Unknown.
            contact.flags and 1 != 0 && contact.flags and 8 != 0 -> {
                ContactType.CustomerContact.also { ContactType.ExternalDirectoryContact }
            }
            contact.flags and 1 != 0 -> ContactType.ExternalDirectoryContact
            contact.flags and 8 != 0 -> ContactType.CustomerContact
            else -> ContactType.Unknown
        }

        // The nickname slot carries display_name_alt, which sortPeopleList uses when displayOrder
        // is not 0. Null display names become empty strings, and a picture URL is wrapped only
        // when one is stored.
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

    private fun applyFilter(contact: RawContactsEntity, filterEnable: Boolean, taskFilter: Int, category: String?): Boolean {
        // With filtering off, every contact passes and taskFilter and category are ignored.
        if (!filterEnable) {
            return true
        }

        // only contacts with an e-mail address
        if ((taskFilter and 8) != 0) {
            // The tests are cumulative: taskFilter 24 (8 plus 16) keeps only contacts with both an
            // e-mail address and a phone number.
            if (contact.hasEmail != 1L) {
                return false
            }
        }
        // only contacts with a phone number
        if ((taskFilter and 0x10) != 0) {
            if (contact.hasPhone != 1L) {
                return false
            }
        }

        // only contacts in the given category
        if ((taskFilter and 2) != 0) {
            if (category != null && !TextUtils.isEmpty(category)) {
                // contains is a substring test on the stored categories string. When the contact
                // lacks the category, the special value "__nine__no_category_filter__" instead
                // admits contacts that have no categories at all.
                if (contact.categories == null || contact.categories?.contains(category) == false) {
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
            // Bit 4 ends the checks here, so a contact passes only when it has no categories,
            // whatever the earlier category test found.
            return TextUtils.isEmpty(contact.categories)
        }

        return true
    }

    private fun sortPeopleList(peopleList: MutableList<People>, groupBy: Int, displayOrder: Int) {
        // Collator.getInstance() uses the default locale, so the order of the same names can
        // differ between locales.
        val collator = Collator.getInstance()
        peopleList.sortWith(Comparator { lhs: People, rhs: People ->
            val lhsName = if (displayOrder == 0) lhs.displayName else lhs.nickname
            val rhsName = if (displayOrder == 0) rhs.displayName else rhs.nickname
            val lhsSortKey = if (displayOrder == 0) lhs.sortKey else lhs.sortKeyAlt
            val rhsSortKey = if (displayOrder == 0) rhs.sortKey else rhs.sortKeyAlt
            // groupBy 0 compares names first, using the sort key only to break ties, with both
            // priorities fixed at 1. Any other groupBy compares sort keys and falls back to the
            // name when a sort key is null.
            if (groupBy == 0) {
                compareNoneNameSort(lhsName, rhsName, 1, 1, lhsSortKey, rhsSortKey, collator)
            } else {
                collator.compare(lhsSortKey ?: lhsName, rhsSortKey ?: rhsName)
            }
        })
    }

    /**
     * Appends the contacts that pass applyFilter to result, in their original order.
     */
    private fun processSearchResults(contacts: List<RawContactsEntity>, result: MutableList<RawContactsEntity>, filterEnable: Boolean, taskFilter: Int, category: String?) {
        for (contact in contacts) {
            if (applyFilter(contact, filterEnable, taskFilter, category)) {
                result.add(contact)
            }
        }
    }

    private fun compareNoneNameSort(
        lhs: String?,
        rhs: String?,
        lhsPriority: Int,
        rhsPriority: Int,
        lhsSortKey: String?,
        rhsSortKey: String?,
        collator: Collator
    ): Int {
        // Null names sort last: null against "A" gives 1, and two nulls compare equal.
        if (lhs != null && rhs != null) {
            // When both priorities are 1, names are compared with the collator, and the sort keys
            // decide only when the names collate equal and both keys are present. Otherwise the
            // lower priority comes first, and the names and keys decide only between equal
            // priorities.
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
            return if (lhs == null && rhs == null) 0 else if (lhs == null) 1 else if (rhs == null) -1 else 1
        }
    }


    override fun queryLocalContact(mailBoxId: Long): List<LocalContact> {
        // Each row of the mailbox becomes a LocalContact of id, server id and etag.
        return getRawContactsDB().getContactsByMailboxKey(mailBoxId).executeAsList().map {
            mapToLocalContact(it)
        }
    }

    override fun findLocalContact(mailboxId: Long, serverId: String): LocalContact? {
        // Returns null when no row matches. The server id in the result is the argument, not the
        // one read from the row.
        return getRawContactsDB().getContactsByMailboxKeyAndServerId(mailboxId, serverId)
            .executeAsOneOrNull()?.let {
                LocalContact(it._id, serverId, it.etag)
            }
    }

    override fun queryContactById(mailboxId: Long, serverId: String): LocalContact? {
        return getRawContactsDB().getContactByServerId(mailboxId, serverId).executeAsOneOrNull()
            ?.let { mapToLocalContact(it) }
    }

    /**
     * executeAsOne throws when no row has this id.
     */
    override fun queryContactById(id: Long): LocalContact {
        return mapToLocalContact(
            getRawContactsDB().getContactById(id).executeAsOne()
        )
    }

    /**
     * Maps each matching row to an entity, then returns null when no row matches. If
     * several rows share the serverId, only the first is returned.
     */
    override fun getUpdateItem(mailboxId: Long, serverId: String): CommonSyncEntity? {
        val contacts =
            getRawContactsDB().getContactsByMailboxKeyAndServerId(mailboxId, serverId, ::RawContactsMapper).executeAsList()

        if (contacts.isEmpty()) return null

        return queryWithList(contacts, DataContactField.MimeType.allMimeTypes()).firstOrNull()
    }

    override fun isExistServerId(serverId: String, mailboxId: Long): Boolean {
        // True when at least one row in the mailbox has this server id.
        return getRawContactsDB().getContactsByMailboxKeyAndServerId(mailboxId, serverId)
            .executeAsList().isNotEmpty()
    }

    override fun deleteLocalContact(id: String, mailboxId: Long, callerIsSyncAdapter: Boolean): Boolean {
        // The Ref lets the block passed to executeTranslationSync report back whether any row
        // changed.
        val changed = Ref.BooleanRef()
        domainFactory.executeTranslationSync {
            deleteLocalContactAction(callerIsSyncAdapter, id, mailboxId, changed)
        }

        return changed.element
    }

    override fun deleteLocalContacts(ids: List<String>, mailboxId: Long, callerIsSyncAdapter: Boolean): Boolean {
        // An empty list returns false without running the block.
        if (ids.isEmpty()) return false

        val changed = Ref.BooleanRef()
        domainFactory.executeTranslationSync {
            deleteLocalContactsAction(ids, callerIsSyncAdapter, mailboxId, changed)
        }

        return changed.element
    }

    override fun deleteContact(serverId: String, mailboxId: Long, callerIsSyncAdapter: Boolean): Boolean {
        val changed = Ref.BooleanRef()
        domainFactory.executeTranslationSync {
            deleteContactAction(callerIsSyncAdapter, serverId, mailboxId,  changed)
        }
        return changed.element
    }

    override fun newContact(
        serverId: String,
        changeKey: String?,
        mailboxId: String,
        accountId: Long,
        contentValue: ContentValues
    ) {
        // mailboxKey is put as the String given; insertContactByContentValue reads it back with
        // getAsLong. The insert then runs as the sync adapter, so no name derivation, dirty mark
        // or refresh event happens.
        contentValue.put("serverId", serverId)
        if (changeKey != null) {
            contentValue.put("ewsChangeKey", changeKey)
        }
        contentValue.put("mailboxKey", mailboxId)
        contentValue.put("accountKey", accountId)

        insert(contentValue, true)
    }

    override fun updateBody(
        accountId: Long,
        serverId: String,
        mailboxId: String,
        body: String,
        callerIsSyncAdapter: Boolean
    ) {
        val contentValues = ContentValues()
        // Builds a list with one custom note holding body, serializes it under virtual_note, and
        // updates through updateContactByServerIdAndMailBoxID. That call replaces the stored data
        // rows of every field kind it finds among the values. Its change count is ignored.
        contentValues.put("virtual_note", ContactField.Note.toJson(mutableListOf(ContactField.Note(noteType = DataContactField.NoteType.Custom, content = body))))
        contentValues.put("accountKey", accountId)
        updateContactByServerIdAndMailBoxID(contentValues, serverId, mailboxId)
    }

    override fun updateItemWithServerId(serverId: String, mailboxKey: String, values: ContentValues) {
        val contactId = updateItemByServerIdAndMailBoxId(serverId, mailboxKey, values)
        // -1 means no contact has this server id in the mailbox, so the search index is left
        // untouched.
        if (contactId == -1L) return

        searchIndexManager.updatesContactsFts(contactId, values)
    }

    override fun updateItemWithClientId(clientId: String, mailboxKey: Long, values: ContentValues) {
        val etag = values.getAsString("etag")
        val status = values.getAsInteger("status")
        val tryCount = values.getAsInteger("tryCount")
        val syncDirty = values.getAsInteger("syncDirty")
        val changeKey = values.getAsString("ewsChangeKey")
        val serverId = values.getAsString("serverId")

        // tryCount, status and syncDirty must be present; a missing one makes !! throw. clientId
        // must parse as a Long. Only these sync columns change: no data rows, search index or name
        // columns are touched.
        getRawContactsDB().updateItemWithClientId(
            etag = etag,
            tryCount = tryCount!!.toLong(),
            status = status!!.toLong(),
            syncDirty = syncDirty!!.toLong(),
            serverId = serverId,
            changeKey = changeKey,
            clientId = clientId.toLong(),
            mailboxKey = mailboxKey
        )
    }

    override fun updateItemWithServerId2(
        serverId: String,
        mailboxKey: String,
        values: ContentValues
    ) {
        val etag = values.getAsString("etag")
        val status = values.getAsInteger("status")
        val tryCount = values.getAsInteger("tryCount")
        val syncDirty = values.getAsInteger("syncDirty")
        val flags = values.getAsInteger("flags")
        val changeKey = values.getAsString("ewsChangeKey")
        // tryCount and status are required here, while syncDirty and flags may be null. Only the
        // sync columns of the matching row change.
        getRawContactsDB().updateItemWithServerId2(
            etag = etag,
            tryCount = tryCount!!.toLong(),
            status = status!!.toLong(),
            syncDirty = syncDirty?.toLong(),
            flags = flags?.toLong(),
            changeKey = changeKey,
            serverId = serverId,
            mailboxKey = mailboxKey.toLong())

    }

    override fun cleanUpMovedItems(mailboxKey: Long): Int {
        val countRef = Ref.IntRef()
        // The count comes from the change count read right after the flag update inside the block.
        domainFactory.executeTranslationSync {
            cleanUpMovedItemsAction(mailboxKey, countRef)
        }

        return countRef.element
    }

    override fun loadContactPhoto(id: Long): ByteArray? {
        // Null when no row has this id or the row has no picture bytes.
        return getRawContactsDB().getContactPhoto(id).executeAsOneOrNull()?.pictureBytes
    }

    // Returns the raw id of the updated contact, or -1 when no contact matches.
    private fun updateItemByServerIdAndMailBoxId(
        serverId: String,
        mailboxId: String,
        values: ContentValues
    ): Long {
        // The raw-column copy drops the field keys, and the parsed field kinds are applied to the
        // data rows after the raw row is written.
        val cv = rawFilter(values)
        val (mimeTypeList, dataItems) = dataFilter(values)

        // The flags are only recomputed when their kind arrives, each from the items of its own
        // kind, which replace the stored ones; an empty list clears the flag.
        if (mimeTypeList.isNotEmpty()) {
            if (mimeTypeList.contains(DataContactField.MimeType.Email)) {
                val hasEmail = dataItems.any {
                    (it is ContactField.EmailAddress) && it.hasData()
                }
                cv.put("hasEmail", hasEmail)
            }

            if (mimeTypeList.contains(DataContactField.MimeType.Phone)) {
                val hasPhone = dataItems.any {
                    (it is ContactField.PhoneNumber) && it.hasData()
                }
                cv.put("hasPhone", hasPhone)
            }
        }

        // -1 when no contact has this server id in the mailbox. The loaded contact is the base of
        // a merge in which only keys present in values override stored fields.
        val old = getContactByServerIdAndMailBoxyId(serverId, mailboxId.toLong()) ?: return -1L
        val contactValues = old.toProxy().apply {
            if (values.containsKey("accountKey")) {
                // A present accountKey whose value is null makes !! throw.
                accountKey = values.getAsLong("accountKey")!!
            }
            if (values.containsKey("ewsChangeKey")) {
                changeKey = values.getAsString("ewsChangeKey")
            }
            if (values.containsKey("etag")) {
                etag = values.getAsString("etag")
            }
            if (values.containsKey("syncDirty")) {
                syncDirty = values.getAsInteger("syncDirty") ?: 0
            }
            if (values.containsKey("isDeleted")) {
                setDeleted(values.getAsInteger("isDeleted") ?: 0)
            }
            if (values.containsKey("status")) {
                status = values.getAsInteger("status") ?: 0
            }
            if (values.containsKey("tryCount")) {
                tryCount = values.getAsInteger("tryCount") ?: 0
            }
            if (values.containsKey("syncFlags")) {
                syncFlags = values.getAsInteger("syncFlags") ?: 0
            }
            if (values.containsKey("flagsLoad")) {
                flagsLoad = values.getAsInteger("flagsLoad") ?: 0
            }
            if (values.containsKey("clientId")) {
                clientId = values.getAsInteger("clientId")
            }
            if (values.containsKey("categories")) {
                categories = values.getAsString("categories")
            }
            if (values.containsKey("pictureBytes")) {
                pictureBytes = values.getAsByteArray("pictureBytes")
            }
            if (values.containsKey("pictureUrl")) {
                pictureUrl = values.getAsString("pictureUrl")
            }
            if (values.containsKey("pictureSize")) {
                pictureSize = values.getAsInteger("pictureSize")?.toLong() ?: 0L
            }
            if (values.containsKey("display_name")) {
                displayName = values.getAsString("display_name")
            }
            if (values.containsKey("display_name_alt")) {
                displayNameAlt = values.getAsString("display_name_alt")
            }
            if (values.containsKey("sort_key")) {
                sortKey = values.getAsString("sort_key")
            }
            if (values.containsKey("sort_key_alt")) {
                sortAltKey = values.getAsString("sort_key_alt")
            }
            if (values.containsKey("flags")) {
                flags = values.getAsInteger("flags") ?: 0
            }
            if (values.containsKey("custom_ringtone")) {
                customRingtone = values.getAsString("custom_ringtone")
            }
            if (values.containsKey("ldapContactSyncTime")) {
                ldapContactSyncTime = values.getAsInteger("ldapContactSyncTime")?.toLong() ?: 0L
            }
            if (values.containsKey("ldapContact")) {
                ldapContact = values.getAsString("ldapContact")
            }
            // hasPhone and hasEmail come from cv, where they were set only when their kind was
            // supplied, so an update without phones keeps the stored hasPhone.
            if (cv.containsKey("hasPhone")) {
                hasPhone = cv.getAsBoolean("hasPhone")!!
            }
            if (cv.containsKey("hasEmail")) {
                hasEmail = cv.getAsBoolean("hasEmail")!!
            }
            if (values.containsKey("fileAs")) {
                fileAs = values.getAsString("fileAs")
            }
            if (values.containsKey("jsonData")) {
                jsonData = values.getAsString("jsonData")
            }
            if (values.containsKey("diffJsonData")) {
                diffJsonData = values.getAsString("diffJsonData")
            }
            if (values.containsKey("extraData")) {
                extraData = ContactExtraData.create(values.getAsString("extraData"))
            }
        }

        // The row is matched by server id and mailbox, so neither of those columns is changed by
        // this update.
        getRawContactsDB().updateByServerIdAndMailBoxKey(contactValues.accountKey,
            contactValues.changeKey,
            contactValues.etag,
            contactValues.syncDirty.toLong(),
            contactValues.isDeleted().toLong(),
            contactValues.status.toLong(),
            contactValues.tryCount.toLong(),
            contactValues.syncFlags.toLong(),
            contactValues.flagsLoad.toLong(),
            contactValues.clientId?.toLong(),
            contactValues.categories,
            contactValues.pictureBytes,
            contactValues.pictureUrl,
            contactValues.pictureSize,
            contactValues.displayName,
            contactValues.displayNameAlt,
            contactValues.sortKey,
            contactValues.sortAltKey,
            contactValues.flags.toLong(),
            contactValues.customRingtone,
            if (contactValues.favorite) 1L else 0L,
            contactValues.ldapContactSyncTime,
            contactValues.ldapContact,
            if (contactValues.hasPhone) 1L else 0L,
            if (contactValues.hasEmail) 1L else 0L,
            contactValues.fileAs,
            contactValues.jsonData,
            contactValues.diffJsonData,
            contactValues.extraData?.toJson(),
            serverId,
            mailboxId.toLong())

        // Replaces the stored data rows of each kind present in values and leaves other kinds as
        // they are. The raw id is returned even if the row update changed nothing.
        updateDataFields(dataItems, mimeTypeList, listOf(old.rawId))

        return old.rawId
    }


    override fun searchContactsByName(mailboxId: Long, query: String): List<LocalContact> {
        // Spaces become % wildcards, so "ann kim" becomes "%ann%kim%" and matches names with any
        // text around and between the words.
        val nameLike = "%${query.replace(' ', '%')}%"
        return getRawContactsDB().searchContactsByMailBoxAndName(mailboxId, nameLike).executeAsList().map {
            mapToLocalContact(it)
        }
    }

    override fun deleteDataFields(contactId: Long, mimeTypes: List<String>) {
        // The delete runs in its own transaction; errors are printed and not passed to the caller.
        try {
            database.transaction {
                deleteDataFieldsAction(contactId, mimeTypes)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun deleteContact(contactId: Long): Int {
        return try {
            // Data rows are deleted before the raw row. The result is 1 whenever the transaction
            // completes, even if no contact had this id, and 0 only when an exception was caught.
            database.transaction { deleteContactDataAction(this, contactId) }
            1
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    override fun deleteContacts(selection: String?, selectionArgs: Array<String>?): Int {
        // The ids are collected before the transaction opens; each one has its data rows and then
        // its raw row deleted inside it.
        val ids = selectContactIds(selection, selectionArgs)

        val deletedCount = Ref.IntRef()
        try {
            database.transaction {
                deleteContactsAction(ids, deletedCount)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The count is read after the transaction, including when an exception was caught partway
        // through.
        return deletedCount.element
    }

    override fun deleteAllContactsInMailbox(mailboxId: Long): Int {
        return try {
            // All data rows of the mailbox's contacts go first, then the raw rows in one
            // statement. The result is 1 on completion and 0 when an exception was caught.
            database.transaction {
                deleteAllContactsInMailboxAction(mailboxId, this)
            }
            1
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    override fun restoreMailboxNameByContactId(contactId: Long): String? {
        return try {
            // Returns null when no contact has this id or an exception is caught. Otherwise the
            // result is a mailbox name, a domain or "Unknown".
            getRawContactsDB()
                .getContactById(contactId)
                .executeAsOneOrNull()?.let { contact ->
                    val mailboxKey = contact.mailboxKey
                    val accountKey = contact.accountKey
                    val flags = contact.flags?.toInt() ?: 0
                    val isGal = flags and 1
                    // When flag bit 1 is clear or the row has no account, the name comes from the
                    // contact's mailbox. A missing mailbox or an empty display name gives
                    // "Unknown".
                    if (isGal == 0 || accountKey == null) {
                        mailboxKey?.let {
                            database.mailboxQueries.forDisplayNameById(it)
                                .executeAsOneOrNull()
                        }?.let {
                            if (TextUtils.isEmpty(it.displayName)) {
                                "Unknown"
                            } else {
                                it.displayName
                            }
                        } ?: "Unknown"
                    } else {
                        // Otherwise the result is the part of the account's e-mail after the first
                        // '@', so name@domain gives "domain". A missing account, an empty address
                        // or an address without '@' gives "Unknown".
                        val account = database.accountQueries.forAccountEmailById(accountKey)
                            .executeAsOneOrNull()
                        if (account == null || TextUtils.isEmpty(account.emailAddress)) {
                            "Unknown"
                        } else {
                            val atIndex = account.emailAddress?.indexOf('@') ?: -1
                            if (atIndex != -1) {
                                account.emailAddress?.substring(atIndex + 1)
                            } else {
                                "Unknown"
                            }
                        }
                    }
                }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun insertDataFields(
        dataItems: List<ContactField>,
        rowId: Long
    ) {
        try {
            // Every item is written in one transaction; an error is printed and not rethrown, so a
            // caller cannot tell that the data rows are missing.
            database.transaction {
                insertDataFieldsAction(dataItems, rowId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateDataFields(
        dataItems: List<ContactField>,
        mimeTypeList: Set<DataContactField.MimeType>,
        contactIds: List<Long>
    ) {
        // No mime types skips opening a transaction entirely; a type with an empty list still
        // deletes its stored rows.
        if (mimeTypeList.isNotEmpty()) {
            getRawContactsDataDB().transaction {
                updateDataFieldsAction(contactIds, mimeTypeList, dataItems)
            }
        }
    }

    override fun selectContactIds(
        whereClause: String?,
        selectionArgs: Array<String>?
    ): List<Long> {
        val ids = arrayListOf<Long>()
        // With no where clause, the id of every raw contact row is collected.
        if (whereClause == null) {
            getRawContactsDB().selectAllRawContacts().executeAsList().forEach {
                ids.add(it._id)
            }
        } else {
            getRawContactsDB().selectAllRawContacts().executeAsList()
                .filter {
                    // TODO : Need to handle the selection query
                    true
                }.forEach {
                    ids.add(it._id)
                }
        }
        return ids
    }

    private fun updateContact(values: ContentValues, contactId: Long): Long {
        // Stays -1 when no contact has this id, which handleUpdateContact treats as a failure.
        var rowsUpdated: Long = -1L
        val cv = rawFilter(values)
        val (mimeTypeList, dataItems) = dataFilter(values)

        // The hasEmail and hasPhone flags are set only when their kind is supplied, false for an
        // empty list. An update without that kind leaves the stored flag untouched.
        if (mimeTypeList.isNotEmpty()) {
            // Set only when the Email kind is present among the values, from items that actually
            // hold data.
            if (mimeTypeList.contains(DataContactField.MimeType.Email)) {
                if (dataItems.any { (it.hasData() && it is ContactField.EmailAddress) }) {
                    cv.put("hasEmail", true)
                } else {
                    cv.put("hasEmail", false)
                }
            }

            if (mimeTypeList.contains(DataContactField.MimeType.Phone)) {
                if (dataItems.any { (it.hasData() && it is ContactField.PhoneNumber) }) {
                    cv.put("hasPhone", true)
                } else {
                    cv.put("hasPhone", false)
                }
            }
        }

        // queryContact loads the row and its field kinds. Its proxy is the base of the merge, and
        // only keys present in values replace its fields.
        val contactUri = queryContact(contactId)
        if (contactUri != null) {
            val oldValues = contactUri.toProxy()
            if (values.containsKey("accountKey")) {
                // A present accountKey whose value is null makes !! throw.
                oldValues.accountKey = values.getAsLong("accountKey")!!
            }

            if (values.containsKey("ewsChangeKey")) {
                oldValues.changeKey = values.getAsString("ewsChangeKey")
            }

            if (values.containsKey("etag")) {
                oldValues.etag = values.getAsString("etag")
            }

            if (values.containsKey("syncDirty")) {
                oldValues.syncDirty = values.getAsInteger("syncDirty") ?: 0
            }

            if (values.containsKey("isDeleted")) {
                oldValues.setDeleted(values.getAsInteger("isDeleted") ?: 0)
            }

            if (values.containsKey("status")) {
                oldValues.status = values.getAsInteger("status") ?: 0
            }

            if (values.containsKey("tryCount")) {
                oldValues.tryCount = values.getAsInteger("tryCount") ?: 0
            }

            if (values.containsKey("syncFlags")) {
                oldValues.syncFlags = values.getAsInteger("syncFlags") ?: 0
            }

            if (values.containsKey("flagsLoad")) {
                oldValues.flagsLoad = values.getAsInteger("flagsLoad") ?: 0
            }

            if (values.containsKey("clientId")) {
                oldValues.clientId = values.getAsInteger("clientId")
            }

            if (values.containsKey("categories")) {
                oldValues.categories = values.getAsString("categories")
            }

            if (values.containsKey("pictureBytes")) {
                oldValues.pictureBytes = values.getAsByteArray("pictureBytes")
            }

            if (values.containsKey("pictureUrl")) {
                oldValues.pictureUrl = values.getAsString("pictureUrl")
            }

            if (values.containsKey("pictureSize")) {
                oldValues.pictureSize = values.getAsInteger("pictureSize")?.toLong() ?: 0L
            }

            if (values.containsKey("display_name")) {
                oldValues.displayName = values.getAsString("display_name")
            }

            if (values.containsKey("display_name_alt")) {
                oldValues.displayNameAlt = values.getAsString("display_name_alt")
            }

            if (values.containsKey("sort_key")) {
                oldValues.sortKey = values.getAsString("sort_key")
            }

            if (values.containsKey("sort_key_alt")) {
                oldValues.sortAltKey = values.getAsString("sort_key_alt")
            }

            if (values.containsKey("flags")) {
                oldValues.flags = values.getAsInteger("flags") ?: 0
            }

            if (values.containsKey("custom_ringtone")) {
                oldValues.customRingtone = values.getAsString("custom_ringtone")
            }

            if (values.containsKey("ldapContactSyncTime")) {
                oldValues.ldapContactSyncTime = values.getAsInteger("ldapContactSyncTime")?.toLong() ?: 0L
            }

            if (values.containsKey("ldapContact")) {
                oldValues.ldapContact = values.getAsString("ldapContact")
            }

            if (cv.containsKey("hasPhone")) {
                oldValues.hasPhone = cv.getAsBoolean("hasPhone")!!
            }

            if (cv.containsKey("hasEmail")) {
                oldValues.hasEmail = cv.getAsBoolean("hasEmail")!!
            }

            if (values.containsKey("fileAs")) {
                oldValues.fileAs = values.getAsString("fileAs")
            }

            if (values.containsKey("jsonData")) {
                oldValues.jsonData = values.getAsString("jsonData")
            }

            if (values.containsKey("diffJsonData")) {
                oldValues.diffJsonData = values.getAsString("diffJsonData")
            }

            if (values.containsKey("extraData")) {
                oldValues.extraData = ContactExtraData.create(values.getAsString("extraData"))
            }

            // Writes every column of the merged proxy back by raw id, so columns not named in
            // values are written back with their stored values.
            getRawContactsDB().updateRawContact(
                oldValues.mailboxKey,
                oldValues.accountKey,
                oldValues.serverId,
                oldValues.changeKey,
                oldValues.etag,
                oldValues.syncDirty.toLong(),
                oldValues.isDeleted().toLong(),
                oldValues.status.toLong(),
                oldValues.tryCount.toLong(),
                oldValues.syncFlags.toLong(),
                oldValues.flagsLoad.toLong(),
                oldValues.clientId?.toLong(),
                oldValues.categories,
                oldValues.pictureBytes,
                oldValues.pictureUrl,
                oldValues.pictureSize,
                oldValues.displayName,
                oldValues.displayNameAlt,
                oldValues.sortKey,
                oldValues.sortAltKey,
                oldValues.flags.toLong(),
                oldValues.customRingtone,
                if (oldValues.favorite) 1L else 0L,
                oldValues.ldapContactSyncTime,
                oldValues.ldapContact,
                if (oldValues.hasPhone) 1L else 0L,
                if (oldValues.hasEmail) 1L else 0L,
                oldValues.fileAs,
                oldValues.jsonData,
                oldValues.diffJsonData,
                oldValues.extraData?.toJson(),
                contactUri.rawId
            )
            // Reads the change count of the most recent statement on this connection, the raw
            // contact row's update, before a data-field delete of no rows could leave it at 0.
            rowsUpdated = getRawContactsDB().selectChanges().executeAsOne()
            // Runs after the change count is read, so the count reflects the raw-row update rather
            // than the data-row statements.
            updateDataFields(dataItems, mimeTypeList, listOf(contactId))
        }
        return rowsUpdated
    }


    override fun updateContactByServerIdAndMailBoxID(values: ContentValues, serverId: String, mailboxId: String): Int {
        // Stays -1 when no contact matches, because the block returns before assigning it.
        var size = -1
        domainFactory.executeTranslationSync {
            // filter values.
            val cv = rawFilter(values)
            // The field kinds present in values decide which data rows are replaced, and the
            // raw-column copy decides which flags are recalculated.
            val (mimeTypeList, dataItems) = dataFilter(values)

            // update dependent values.
            if (mimeTypeList.isNotEmpty()) {
                if (mimeTypeList.contains(DataContactField.MimeType.Email)) {
                    val hasEmail = dataItems.any { it.hasData() && it is ContactField.EmailAddress }
                    cv.put("hasEmail", hasEmail)
                }
                if (mimeTypeList.contains(DataContactField.MimeType.Phone)) {
                    val hasPhone = dataItems.any { it.hasData() && it is ContactField.PhoneNumber }
                    cv.put("hasPhone", hasPhone)
                }
            }

            // update raw contacts.
            val contact = queryContactByServerIdAndMailBoxId(serverId, mailboxId)
                ?: return@executeTranslationSync

            // The loaded contact becomes the base of the merge; only keys present in values
            // replace its fields.
            val proxy = contact.toProxy()

            // A present accountKey whose value is null makes !! throw, the same as in the other
            // update paths.
            if (values.containsKey("accountKey")) proxy.accountKey = values.getAsLong("accountKey")!!
            if (values.containsKey("ewsChangeKey")) proxy.changeKey = values.getAsString("ewsChangeKey")
            if (values.containsKey("etag")) proxy.etag = values.getAsString("etag")
            if (values.containsKey("syncDirty")) proxy.syncDirty = values.getAsInteger("syncDirty")?.toInt() ?: 0
            if (values.containsKey("isDeleted")) proxy.setDeleted(values.getAsInteger("isDeleted")?.toInt() ?: 0)
            if (values.containsKey("status")) proxy.status = values.getAsInteger("status")?.toInt() ?: 0
            if (values.containsKey("tryCount")) proxy.tryCount = values.getAsInteger("tryCount")?.toInt() ?: 0
            if (values.containsKey("syncFlags")) proxy.syncFlags = values.getAsInteger("syncFlags")?.toInt() ?: 0
            if (values.containsKey("flagsLoad")) proxy.flagsLoad = values.getAsInteger("flagsLoad")?.toInt() ?: 0
            if (values.containsKey("clientId")) proxy.clientId = values.getAsInteger("clientId")
            if (values.containsKey("categories")) proxy.categories = values.getAsString("categories")
            if (values.containsKey("pictureBytes")) proxy.pictureBytes = values.getAsByteArray("pictureBytes")
            if (values.containsKey("pictureUrl")) proxy.pictureUrl = values.getAsString("pictureUrl")
            if (values.containsKey("pictureSize")) proxy.pictureSize = values.getAsInteger("pictureSize")?.toLong() ?: 0
            if (values.containsKey("display_name")) proxy.displayName = values.getAsString("display_name")
            if (values.containsKey("display_name_alt")) proxy.displayNameAlt = values.getAsString("display_name_alt")
            if (values.containsKey("sort_key")) proxy.sortKey = values.getAsString("sort_key")
            if (values.containsKey("sort_key_alt")) proxy.sortAltKey = values.getAsString("sort_key_alt")
            if (values.containsKey("flags")) proxy.flags = values.getAsInteger("flags")?.toInt() ?: 0
            if (values.containsKey("custom_ringtone")) proxy.customRingtone = values.getAsString("custom_ringtone")
            if (values.containsKey("ldapContactSyncTime")) proxy.ldapContactSyncTime = values.getAsInteger("ldapContactSyncTime")?.toLong() ?: 0
            if (values.containsKey("ldapContact")) proxy.ldapContact = values.getAsString("ldapContact")
            if (cv.containsKey("hasPhone")) proxy.hasPhone = cv.getAsBoolean("hasPhone")!!
            if (cv.containsKey("hasEmail")) proxy.hasEmail = cv.getAsBoolean("hasEmail")!!
            if (values.containsKey("fileAs")) proxy.fileAs = values.getAsString("fileAs")
            if (values.containsKey("jsonData")) proxy.jsonData = values.getAsString("jsonData")
            if (values.containsKey("diffJsonData")) proxy.diffJsonData = values.getAsString("diffJsonData")
            if (values.containsKey("extraData")) proxy.extraData = ContactExtraData.create(values.getAsString("extraData"))

            with(proxy) {
                // The row is written back by the loaded contact's raw id, with every column of the
                // merged proxy, including those not mentioned in values.
                getRawContactsDB().updateRawContact(
                    mailboxKey = mailboxKey,
                    accountKey = accountKey,
                    serverId = this.serverId,
                    changeKey = changeKey,
                    etag = etag,
                    syncDirty = syncDirty.toLong(),
                    isDeleted = isDeleted().toLong(),
                    status = status.toLong(),
                    tryCount = tryCount.toLong(),
                    syncFlags = syncFlags.toLong(),
                    flagsLoad = flagsLoad.toLong(),
                    clientId = clientId?.toLong(),
                    categories = categories,
                    pictureBytes = pictureBytes,
                    pictureUrl = pictureUrl,
                    pictureSize = pictureSize,
                    displayName = displayName,
                    displayNameAlt = displayNameAlt,
                    sortKey = sortKey,
                    sortKeyAlt = sortAltKey,
                    flags = flags.toLong(),
                    customRingtone = customRingtone,
                    favorite = if (favorite) 1 else 0,
                    ldapContactSyncTime = ldapContactSyncTime,
                    ldapContact = ldapContact,
                    hasPhone = if (hasPhone) 1 else 0,
                    hasEmail = if (hasEmail) 1 else 0,
                    fileAs = fileAs,
                    jsonData = jsonData,
                    diffJsonData = diffJsonData,
                    extraData = extraData?.toJson(),
                    id = contact.rawId
                )
            }

            // update data
            updateDataFields(dataItems, mimeTypeList, listOf(contact.rawId))

            // This change count comes from the last statement run. When any field kind was
            // supplied, that is the last data-row delete or insert in updateDataFields rather than
            // the raw-row update.
            size = getRawContactsDB().selectChanges().executeAsOne().toInt()
        }
        return size
    }

    override fun queryWithValues(contactId: Long, uiProjection: Array<String>): ContentValues {
        // Asks for every field kind in escaped form. A contact with no matching data returns an
        // empty ContentValues instead of null.
        val list = queryWithValues(
            contactIds = listOf(contactId),
            uiProjection = uiProjection,
            mimeTypes = DataContactField.MimeType.allMimeTypes().map { it.value },
            useGenQuery = true
        ).let {
            it[contactId]
                ?: ContentValues()
        }
        return list
    }


    fun queryWithValues(
        contactIds: List<Long>,
        uiProjection: Array<String>,
        mimeTypes: List<String>,
        useGenQuery: Boolean
    ): Map<Long, ContentValues> {

        // Either list being empty returns an empty map before any query runs.
        if (contactIds.isNullOrEmpty()) return emptyMap()
        if (mimeTypes.isNullOrEmpty()) return emptyMap()

        val contactItemsMap: MutableMap<Long, DataContactFieldCollector> = mutableMapOf()
        // One data query runs per contact id. Each contact gets a collector even when it has no
        // rows, and the empty ones are dropped at the end.
        contactIds.forEach { contactId ->

            val contactDataList = getRawContactsDataDB().getContactDataByContactIdAndMimeTypes(contactId, mimeTypes).executeAsList()

            val dataCollector = DataContactFieldCollector().also {
                contactItemsMap[contactId] = it
            }

            // Rows with a null mime type are skipped. Name, organization and business keep the
            // last row, while the other kinds collect every row.
            contactDataList.forEach { data ->
                val mimeTypeValue = data.mimeType ?: return@forEach

                val contactData = BaseContactsData(
                    id = data._id,
                    rawContactId = data.rawContactId ?: 0,
                    mimeType = DataContactField.MimeType.of(mimeTypeValue),
                    data1 = data.data1,
                    data2 = data.data2,
                    data3 = data.data3,
                    data4 = data.data4,
                    data5 = data.data5,
                    data6 = data.data6,
                    data7 = data.data7,
                    data8 = data.data8,
                    data9 = data.data9,
                    data10 = data.data10,
                    data11 = data.data11,
                    data12 = data.data12,
                    data13 = data.data13,
                    data14 = data.data14,
                    data15 = data.data15
                )

                when (mimeTypeValue) {
                    DataContactField.MimeType.Phone.value -> {
                        dataCollector.phones.add(ContactField.PhoneNumber(contactData))
                    }

                    DataContactField.MimeType.Email.value -> {
                        dataCollector.emails.add(ContactField.EmailAddress(contactData))
                    }

                    DataContactField.MimeType.Name.value -> {
                        dataCollector.structureName = ContactField.StructureName(contactData)
                    }

                    DataContactField.MimeType.Organization.value -> {
                        dataCollector.organization = ContactField.Organization(contactData)
                    }

                    DataContactField.MimeType.ImAddress.value -> {
                        dataCollector.imAddresses.add(ContactField.ImAddress(contactData))
                    }

                    DataContactField.MimeType.Date.value -> {
                        dataCollector.dates.add(ContactField.EventDate(contactData))
                    }

                    DataContactField.MimeType.Relation.value -> {
                        dataCollector.relations.add(ContactField.Relation(contactData))
                    }

                    DataContactField.MimeType.Address.value -> {
                        dataCollector.addresses.add(ContactField.ContactAddress(contactData))
                    }

                    DataContactField.MimeType.Business.value -> {
                        dataCollector.business = ContactField.Business(contactData)
                    }

                    DataContactField.MimeType.Web.value -> {
                        dataCollector.urls.add(ContactField.WebUrl(contactData))
                    }

                    DataContactField.MimeType.Custom.value -> {
                        dataCollector.customs.add(ContactField.Custom(contactData))
                    }

                    DataContactField.MimeType.Note.value -> {
                        dataCollector.notes.add(ContactField.Note(contactData))
                    }

                    else -> {}
                }
            }
        }

        val items = mutableMapOf<Long, ContentValues>()

        contactItemsMap.keys.forEach { key ->
            val cv = ContentValues()
            val dataCollector = contactItemsMap[key] ?: return@forEach
            // Projection entries that are not field kinds are skipped, so the result keys are only
            // field-kind values and keep the projection's order.
            uiProjection.forEach { projection ->
                val mimeType = DataContactField.MimeType.of(projection) ?: return@forEach

                val json = when (mimeType) {
                    DataContactField.MimeType.Email -> ContactField.EmailAddress.toJson(dataCollector.emails)
                    DataContactField.MimeType.Phone -> ContactField.PhoneNumber.toJson(dataCollector.phones)
                    DataContactField.MimeType.Name -> dataCollector.structureName?.toJson()
                    DataContactField.MimeType.Organization -> dataCollector.organization?.toJson()
                    DataContactField.MimeType.ImAddress -> ContactField.ImAddress.toJson(dataCollector.imAddresses)
                    DataContactField.MimeType.Date -> ContactField.EventDate.toJson(dataCollector.dates)
                    DataContactField.MimeType.Relation -> ContactField.Relation.toJson(dataCollector.relations)
                    DataContactField.MimeType.Address -> ContactField.ContactAddress.toJson(dataCollector.addresses)
                    DataContactField.MimeType.Business -> dataCollector.business?.toJson()
                    DataContactField.MimeType.Web -> ContactField.WebUrl.toJson(dataCollector.urls)
                    DataContactField.MimeType.Custom -> ContactField.Custom.toJson(dataCollector.customs)
                    DataContactField.MimeType.Note -> ContactField.Note.toJson(dataCollector.notes)
                }

                // A kind with no JSON, or an empty string, puts no key into the values.
                if (json.isNullOrEmpty()) return@forEach

                // With useGenQuery the value is stored as an escaped SQL literal marked by a leading '@'
                if (useGenQuery) {
                    // sqlEscapeString wraps the text in single quotes and doubles any quote
                    // inside, so the JSON [{"a":"it's"}] is stored as @'[{"a":"it''s"}]'.
                    cv.put(mimeType.value, "@" + DatabaseUtils.sqlEscapeString(json))
                } else {
                    cv.put(mimeType.value, json)
                }
            }

            // Contacts that produced no keys are left out of the map, so a missing id means
            // nothing was found for the projection.
            if (cv.size() != 0) {
                items[key] = cv
            }
        }
        return items
    }

    override fun getAddItems(mailboxId: Long): List<CommonSyncEntity> {
        // Loads every field kind for each row that the ADD query selects in the mailbox.
        return queryContactsWithMimeTypes(mailboxId, DataContactField.MimeType.allMimeTypes(), SyncType.ADD)
    }

    override fun getUpdateItems(mailboxId: Long): List<CommonSyncEntity> {
        return queryContactsWithMimeTypes(mailboxId, DataContactField.MimeType.allMimeTypes(), SyncType.UPDATE)
    }

    override fun getDeleteItems(mailboxId: Long): List<CommonDeleteItem> {
        // A null syncFlags is reported as 0.
        val contacts = getRawContactsDB().queryContactsWithMimeTypesByDelete(mailboxId, ::RawContactsMapper).executeAsList()
        return contacts.map { CommonDeleteItem(it.id, it.serverId, it.syncFlags?.toInt() ?: 0) }
    }

    override fun getLocalDeleteItems(mailboxId: Long): List<String> {
        val contacts = getRawContactsDB().queryContactsWithMimeTypesByDelete(mailboxId, ::RawContactsMapper).executeAsList()
        // The ids are returned as decimal strings for callers that pass them back to
        // deleteLocalContacts.
        return contacts.map { it.id.toString() }
    }

    override fun deleteByAccountId(accountId: Long) {
        getRawContactsDB().deleteByAccountId(accountId)
    }

    override fun deleteByMailboxKey(mailboxKey: Long) {
        getRawContactsDB().deleteByMailboxKey(mailboxKey)
    }

    override fun findLocalContacts(mailboxId: Long): List<LocalContact> {
        val contacts = getRawContactsDB().queryContactsByMailBox(mailboxId).executeAsList()
        // Maps each row of the mailbox to id, server id and etag, without loading data rows.
        return contacts.map { LocalContact(it._id, it.serverId, it.etag) }
    }

    override fun findContactJsonData(mailboxId: Long, serverIds: List<String>): Map<String, Pair<String, String>> {
        if (serverIds.isEmpty()) return emptyMap()

        val items = mutableMapOf<String, Pair<String, String>>()
        // One query runs per server id. When several rows share one, the last row's pair is kept,
        // and null JSON columns become empty strings.
        serverIds.forEach { serverId ->
            val contacts = getRawContactsDB().getContactsByMailboxKeyAndServerId(mailboxId, serverId).executeAsList()
            contacts.forEach {
                val jsonData = it.jsonData.orEmpty()
                val contactsDiffJsonData = it.diffJsonData.orEmpty()
                items[serverId] = Pair(jsonData, contactsDiffJsonData)
            }
        }

        return items
    }

    override fun updateGmailPhotoData(downloadItems: List<GmailPhoto>) {
        // Up to ten photos are written per executeTranslationSync call. The stored size is the
        // byte length of each photo, for example 5120 bytes gives a pictureSize of 5120.
        val chunks = downloadItems.chunked(10)
        chunks.forEach { items ->
            domainFactory.executeTranslationSync {
                items.forEach { item ->
                    getRawContactsDB().updatePictureData(
                        item.photoData,
                        item.photoData.size.toLong(),
                        item.pictureUrl,
                        item.id
                    )
                }
            }
        }
    }

    override fun cleanUpLocalDeleteItems(mailboxId: Long) {
        getRawContactsDB().clenaUpLocalDeleteItems(mailboxId)
    }

    override fun findRequestPhotoData(mailboxId: Long): List<Pair<Long, String>> {
        val contacts = getRawContactsDB().getContactsWithPendingPhotos(mailboxId).executeAsList()
        // A null picture URL is returned as an empty string.
        return contacts.map { Pair(it._id, it.pictureUrl ?: "") }
    }

    override fun updateExtraDataByClientId(mailboxId: Long, contactId: Long, extraData: String?) {
        getRawContactsDB().updateContactExtraData(extraData, mailboxId, contactId)
    }

    override fun restoreContactWithId(contactId: Long): ContactEntity? {
        // Returns null when no row has this id; otherwise the contact with every field kind
        // loaded.
        val entity = getRawContactsDB().getContactById(contactId, ::RawContactsMapper).executeAsOneOrNull() ?: return null
        val contactList = queryWithList(listOf(entity), DataContactField.MimeType.allMimeTypes())

        return contactList.firstOrNull()
    }

    fun getContactByIdAndMailBoxyId(id: String, mailboxKey: Long): ContactEntity? {
        // id must parse as a Long. executeAsOneOrNull throws if the query returns more than one
        // row.
        val entity = getRawContactsDB().getContactsByMailboxKeyAndId(mailboxKey, id.toLong(),
            ::RawContactsMapper).executeAsOneOrNull() ?: return null
        val contactList = queryWithList(listOf(entity), DataContactField.MimeType.allMimeTypes())

        return contactList.firstOrNull()
    }

    fun getContactByServerIdAndMailBoxyId(serverId: String, mailboxKey: Long): ContactEntity? {
        // Returns null when no row matches. This is the lookup that
        // updateItemByServerIdAndMailBoxId uses as the base of its merge.
        val entity = getRawContactsDB().getContactsByMailboxKeyAndServerId(mailboxKey, serverId,
            ::RawContactsMapper).executeAsOneOrNull() ?: return null
        val contactList = queryWithList(listOf(entity), DataContactField.MimeType.allMimeTypes())

        return contactList.firstOrNull()
    }

    /**
     * Picks which raw-contact query queryContactsWithMimeTypes runs. Each value string equals the
     * constant's name.
     */
    enum class SyncType(val value: String) {
        ADD("ADD"),
        UPDATE("UPDATE"),
        DELETE("DELETE"),
        LOCAL_DELETE("LOCAL_DELETE"),
    }


    private fun queryContactsWithMimeTypes(
        mailboxId: Long,
        allMimeTypes: List<MimeType>,
        syncType: SyncType = SyncType.ADD
    ): List<ContactEntity> {
        // 1. 先查所有 Contact
        val query = when (syncType) {
            // Each sync type maps to its own query over the mailbox's raw contacts, and every
            // query uses RawContactsMapper.
            SyncType.ADD -> getRawContactsDB().queryContactsWithMimeTypesByAdd(
                mailboxId,
                ::RawContactsMapper
            )
            SyncType.UPDATE -> getRawContactsDB().queryContactsWithMimeTypesByUpdate(
                mailboxId,
                ::RawContactsMapper
            )
            SyncType.DELETE -> getRawContactsDB().queryContactsWithMimeTypesByDelete(
                mailboxId,
                ::RawContactsMapper
            )
            SyncType.LOCAL_DELETE -> getRawContactsDB().queryContactsWithMimeTypesByLocalDelete(
                mailboxId,
                ::RawContactsMapper
            )
        }

        val contacts = query.executeAsList()
        // No matching rows returns an empty list without loading any data rows.
        if (contacts.isEmpty()) {
            return emptyList()
        }

        // 2. 收集所有 contact id
        val contactIds = contacts.map { it.id }

        return queryWithList(contacts, allMimeTypes)
    }

    private fun queryWithList(contacts: List<RawContactsEntity>,
                              allMimeTypes: List<MimeType>
    ): List<ContactProxy> {
        // Unlike queryPeopleWithList, one data query runs per contact, so the number of queries
        // grows with the number of contacts.
        val contactIds = contacts.map { it.id }
        val mimeTypes = allMimeTypes.map { it.value }

        // Data rows of the requested MIME types, loaded per contact
        val contactDataMap = contactIds.associateWith { contactId ->
            getRawContactsDataDB().getContactDataByContactIdAndMimeTypes(
                contactId,
                mimeTypes
            ).executeAsList()
        }

        return contacts.map { contact ->
            val dataList = contactDataMap[contact.id] ?: emptyList()

            ContactProxy().apply {
                rawId = contact.id
                // A null mailboxKey or accountKey becomes -1 here, whereas queryContact uses 0 for
                // the same case.
                mailboxKey = contact.mailboxKey ?: -1L
                accountKey = contact.accountKey ?: -1L
                serverId = contact.serverId
                changeKey = contact.ewsChangeKey
                etag = contact.etag
                syncDirty = contact.syncDirty?.toInt() ?: 0
                setDeleted(contact.isDeleted?.toInt() ?: 0)
                status = contact.status?.toInt() ?: 0
                tryCount = contact.tryCount?.toInt() ?: 0
                syncFlags = contact.syncFlags?.toInt() ?: 0
                flagsLoad = contact.flagsLoad?.toInt() ?: 0
                clientId = contact.clientId?.toInt()
                categories = contact.categories
                pictureBytes = contact.pictureBytes
                pictureUrl = contact.pictureUrl
                pictureSize = contact.pictureSize ?: 0L
                displayName = contact.display_name
                displayNameAlt = contact.display_name_alt
                sortKey = contact.sort_key
                sortAltKey = contact.sort_key_alt
                flags = contact.flags?.toInt() ?: 0
                customRingtone = contact.custom_ringtone
                favorite = contact.starred?.toInt() == 1
                fileAs = contact.fileAs
                extraData = ContactExtraData.create(contact.extraData)
                ldapContact = contact.ldapContact
                ldapContactSyncTime = contact.ldapContactSyncTime ?: 0L
                hasPhone = contact.hasPhone == 1L
                hasEmail = contact.hasEmail == 1L
                jsonData = contact.jsonData
                diffJsonData = contact.diffJsonData

                // Field kinds are assigned only when the contact has data rows. Within a kind, the
                // last name, organization or business row wins and list kinds collect every row.
                if (dataList.isNotEmpty()) {
                    val collector = DataContactFieldCollector()
                    dataList.forEach { data ->
                        val mimeType = data.mimeType ?: return@forEach
                        val contactsData = BaseContactsData(
                            data._id,
                            data.rawContactId ?: 0L,
                            MimeType.of(mimeType),
                            data.data1,
                            data.data2,
                            data.data3,
                            data.data4,
                            data.data5,
                            data.data6,
                            data.data7,
                            data.data8,
                            data.data9,
                            data.data10,
                            data.data11,
                            data.data12,
                            data.data13,
                            data.data14,
                            data.data15
                        )

                        when {
                            mimeType == MimeType.Phone.value -> {
                                collector.phones.add(ContactField.PhoneNumber(contactsData))
                            }
                            mimeType == MimeType.Email.value -> {
                                collector.emails.add(ContactField.EmailAddress(contactsData))
                            }
                            mimeType == MimeType.Name.value -> {
                                collector.structureName = ContactField.StructureName(contactsData)
                            }
                            mimeType == MimeType.Organization.value -> {
                                collector.organization = ContactField.Organization(contactsData)
                            }
                            mimeType == MimeType.ImAddress.value -> {
                                collector.imAddresses.add(ContactField.ImAddress(contactsData))
                            }
                            mimeType == MimeType.Date.value -> {
                                collector.dates.add(ContactField.EventDate(contactsData))
                            }
                            mimeType == MimeType.Relation.value -> {
                                collector.relations.add(ContactField.Relation(contactsData))
                            }
                            mimeType == MimeType.Address.value -> {
                                collector.addresses.add(ContactField.ContactAddress(contactsData))
                            }
                            mimeType == MimeType.Business.value -> {
                                collector.business = ContactField.Business(contactsData)
                            }
                            mimeType == MimeType.Web.value -> {
                                collector.urls.add(ContactField.WebUrl(contactsData))
                            }
                            mimeType == MimeType.Custom.value -> {
                                collector.customs.add(ContactField.Custom(contactsData))
                            }
                            mimeType == MimeType.Note.value -> {
                                collector.notes.add(ContactField.Note(contactsData))
                            }
                        }
                    }

                    collector.structureName?.let {
                        name = it
                    }
                    if (collector.phones.isNotEmpty()) phones = collector.phones
                    if (collector.emails.isNotEmpty()) emails = collector.emails
                    collector.organization?.let {
                        organization = it
                    }
                    if (collector.imAddresses.isNotEmpty()) immAddress = collector.imAddresses
                    if (collector.dates.isNotEmpty()) eventDates = collector.dates
                    if (collector.relations.isNotEmpty()) relations = collector.relations
                    if (collector.addresses.isNotEmpty()) addresses = collector.addresses
                    collector.business?.let {
                        business = it
                    }
                    if (collector.urls.isNotEmpty()) urls = collector.urls
                    if (collector.customs.isNotEmpty()) customs = collector.customs
                    if (collector.notes.isNotEmpty()) notes = collector.notes
                }
            }
        }
    }




    private fun queryPeopleWithList(
        contacts: List<RawContactsEntity>,
        allMimeTypes: List<MimeType>
    ): List<People> {
        // An empty input returns at once, without any query.
        if (contacts.isEmpty()) return emptyList()

        val mimeTypeValues = allMimeTypes.map { it.value }
        val contactDataMap = mutableMapOf<Long, MutableList<RawContactsData>>()

        // Load the contact data in batches of 50 contacts
        contacts.chunked(50).forEach { batchContacts ->
            val batchContactIds = batchContacts.map { it.id }

            // Ids are sent 50 at a time, so 120 contacts take three data queries of 50, 50 and 20
            // ids.
            val batchData = getRawContactsDataDB()
                .getContactDataByContactIdsAndMimeTypes(batchContactIds, mimeTypeValues)
                .executeAsList()

            // Rows are grouped by their raw contact id, and rows whose id is null are dropped.
            // Each batch holds different contacts, so no entry is overwritten.
            batchData.groupBy { it.rawContactId }.forEach { (contactId, dataList) ->
                if (contactId != null) {
                    contactDataMap[contactId] = dataList.toMutableList()
                }
            }
        }

        // runBlocking runs the conversion on the calling thread and returns when it finishes.
        return runBlocking { queryPeopleWithListBlock(contacts, contactDataMap) }
    }

    /**
     * One person per raw contact, in the order given, with the name, phones, e-mail addresses and
     * organization of the data rows loaded for it.
     */
    private fun queryPeopleWithListBlock(
        contacts: List<RawContactsEntity>,
        contactDataMap: Map<Long, List<RawContactsData>>
    ): List<People> = contacts.map { contact ->
        val dataList = contactDataMap[contact.id].orEmpty().map { it.toContactsData() }
        // Only the columns that People needs are copied. Null mailbox and account keys become -1,
        // and a null picture size becomes 0.
        convertToPeople(ContactProxy().apply {
            rawId = contact.id
            mailboxKey = contact.mailboxKey ?: -1L
            accountKey = contact.accountKey ?: -1L
            serverId = contact.serverId
            categories = contact.categories
            displayName = contact.display_name
            displayNameAlt = contact.display_name_alt
            sortKey = contact.sort_key
            sortAltKey = contact.sort_key_alt
            flags = contact.flags?.toInt() ?: 0
            pictureUrl = contact.pictureUrl
            pictureSize = contact.pictureSize ?: 0L
            // As in the collectors, the last name row and the last organization row win, while
            // phones and e-mail addresses keep every row in query order.
            dataList.lastOrNull { it.mimeType == MimeType.Name }?.let { name = ContactField.StructureName(it) }
            phones = dataList.filter { it.mimeType == MimeType.Phone }.map { ContactField.PhoneNumber(it) }
            emails = dataList.filter { it.mimeType == MimeType.Email }.map { ContactField.EmailAddress(it) }
            dataList.lastOrNull { it.mimeType == MimeType.Organization }?.let { organization = ContactField.Organization(it) }
        })
    }

    /**
     * Queries each field kind separately, serializes every row to its JSON text, joins those texts
     * with commas, and parses the result with the kind's create function. A kind with no rows
     * leaves the contact's field unchanged.
     */
    private fun enrichContactWithData(contact: ContactProxy) {
        val contactId = contact.rawId

        getRawContactsDataDB().selectNameDataForRawContact(contactId).executeAsList().let { names ->
            if (names.isNotEmpty()) {
                contact.name = ContactField.StructureName.create(
                    names.joinToString(",") { it.structureNameText() }
                )
            }
        }

        getRawContactsDataDB().selectPhoneDataForRawContact(contactId).executeAsList().let { phones ->
            if (phones.isNotEmpty()) {
                contact.phones = ContactField.PhoneNumber.create(
                    phones.joinToString(",") { it.phoneNumberText() }
                )
            }
        }

        getRawContactsDataDB().selectEmailDataForRawContact(contactId).executeAsList().let { emails ->
            if (emails.isNotEmpty()) {
                contact.emails = ContactField.EmailAddress.create(
                    emails.joinToString(",") { it.emailAddressText() }
                )
            }
        }

        getRawContactsDataDB().selectOrganizationDataForRawContact(contactId).executeAsList().let { organizations ->
            if (organizations.isNotEmpty()) {
                contact.organization = ContactField.Organization.create(
                    organizations.joinToString(",") { it.organizationText() }
                )
            }
        }

        getRawContactsDataDB().selectImAddressDataForRawContact(contactId).executeAsList().let { ims ->
            if (ims.isNotEmpty()) {
                contact.immAddress = ContactField.ImAddress.create(
                    ims.joinToString(",") { it.imAddressText() }
                )
            }
        }

        getRawContactsDataDB().selectWebDataForRawContact(contactId).executeAsList().let { webs ->
            if (webs.isNotEmpty()) {
                contact.urls = ContactField.WebUrl.create(
                    webs.joinToString(",") { it.webUrlText() }
                )
            }
        }

        getRawContactsDataDB().selectDateDataForRawContact(contactId).executeAsList().let { dates ->
            if (dates.isNotEmpty()) {
                contact.eventDates = ContactField.EventDate.create(
                    dates.joinToString(",") { it.eventDateText() }
                )
            }
        }

        getRawContactsDataDB().selectAddressDataForRawContact(contactId).executeAsList().let { addresses ->
            if (addresses.isNotEmpty()) {
                contact.addresses = ContactField.ContactAddress.create(
                    addresses.joinToString(",") { it.contactAddressText() }
                )
            }
        }

        getRawContactsDataDB().selectRelationDataForRawContact(contactId).executeAsList().let { relations ->
            if (relations.isNotEmpty()) {
                contact.relations = ContactField.Relation.create(
                    relations.joinToString(",") { it.relationText() }
                )
            }
        }

        getRawContactsDataDB().selectNoteDataForRawContact(contactId).executeAsList().let { notes ->
            if (notes.isNotEmpty()) {
                contact.notes = ContactField.Note.create(
                    notes.joinToString(",") { it.noteText() }
                )
            }
        }
    }

    // Get Account Key And Type
    override fun getMailboxTypeAndAccountKey(mailboxId: Long): Pair<Int, Long> {
        // When the mailbox does not exist, the pair stays (0, 0).
        var mailboxType = 0
        var accountKey = 0L

        val mailbox = database.mailboxQueries
            .restoreMailboxById(mailboxId)
            .executeAsOneOrNull()

        if (mailbox != null) {
            mailboxType = mailbox.type.toInt()
            accountKey = mailbox.accountKey ?: 0L
        }
        return Pair(mailboxType, accountKey)
    }

    private fun rawFilter(cv: ContentValues): ContentValues {
        // Returns a copy without the keys in virtualItems; the caller's values keep every key.
        return ContentValues(cv).apply {
            virtualItems.forEach {
                remove(it)
            }
        }
    }

    private fun dataFilter(values: ContentValues): Pair<Set<MimeType>, List<ContactField>> {
        val items = mutableListOf<ContactField?>()
        val mimeTypeItems = mutableSetOf<MimeType>()
        // A field key only has to be present for its kind to be recorded, even if its value is
        // null or parses to nothing. So a Phone key holding an empty list still puts Phone in the
        // set, which clears hasPhone and deletes the stored phone rows on update.
        virtualItems.forEach {
            val mimeType = MimeType.of(it)
            if (mimeType != null && values.containsKey(it)) {
                mimeTypeItems.add(mimeType)

                when (mimeType) {
                    MimeType.Name -> {
                        // Single-valued kinds use createOrNull, and the nulls are removed by
                        // filterNotNull before the pair is returned.
                        items.add(ContactField.StructureName.createOrNull(values.getAsString(it)))
                    }
                    MimeType.Phone -> {
                        items.addAll(ContactField.PhoneNumber.create(values.getAsString(it)))
                    }
                    MimeType.Email -> {
                        items.addAll(ContactField.EmailAddress.create(values.getAsString(it)))
                    }
                    MimeType.Organization -> {
                        items.add(ContactField.Organization.createOrNull(values.getAsString(it)))
                    }
                    MimeType.Address -> {
                        items.addAll(ContactField.ContactAddress.create(values.getAsString(it)))
                    }
                    MimeType.ImAddress -> {
                        items.addAll(ContactField.ImAddress.create(values.getAsString(it)))
                    }
                    MimeType.Business -> {
                        items.add(ContactField.Business.createOrNull(values.getAsString(it)))
                    }
                    MimeType.Web -> {
                        items.addAll(ContactField.WebUrl.create(values.getAsString(it)))
                    }
                    MimeType.Relation -> {
                        items.addAll(ContactField.Relation.create(values.getAsString(it)))
                    }
                    MimeType.Date -> {
                        items.addAll(ContactField.EventDate.create(values.getAsString(it)))
                    }
                    MimeType.Note -> {
                        items.addAll(ContactField.Note.create(values.getAsString(it)))
                    }
                    MimeType.Custom -> {
                        items.addAll(ContactField.Custom.create(values.getAsString(it)))
                    }
                }
            }
        }

        return Pair(mimeTypeItems, items.filterNotNull())
    }

    // People(virtual contact)을 위한 함수들
    override fun getExtraDisplayName(values: ContentValues): String {
        // Tries the company, then the e-mail address, then the phone number, taking the first that
        // is not empty. If all three are empty the result is the empty string.
        var displayName = getCompanyName(values)
        if (TextUtils.isEmpty(displayName)) {
            displayName = getEmailAddress(values)
        }

        if (TextUtils.isEmpty(displayName)) {
            displayName = getPhoneNumber(values)
        }

        return displayName
    }

    override fun getEmailAddress(value: ContentValues): String {
        // Scans every entry and keeps the last non-empty full address, reading the fifth component
        // by position. The chosen text is parsed by EmailAddress, and only its address part is
        // returned.
        val emails = ContactField.EmailAddress.create(value.getAsString("virtual_email"))
        if (emails.isEmpty()) return ""

        var email = ""
        emails.forEach { (_, _, _, _, fullEmail) ->
            if (!TextUtils.isEmpty(fullEmail)) {
                email = fullEmail!!
            }
        }
        return EmailAddress.getEmailAddress(email).address
    }

    override fun getCompanyName(value: ContentValues): String {
        // Returns "" when no organization parses. Otherwise the result is the company, then the
        // yomi company, then the job title, whichever is first non-empty.
        val organization = ContactField.Organization.create(value.getAsString("virtual_organization")) ?: return ""
        var displayName = organization.company ?: ""

        if (TextUtils.isEmpty(displayName)) {
            displayName = organization.yomiCompany ?: ""
        }

        if (TextUtils.isEmpty(displayName)) {
            displayName = organization.jobTitle ?: ""
        }

        return displayName
    }

    override fun getPhoneNumber(value: ContentValues): String {
        // Keeps the last non-empty number found, reading the fourth component by position, and
        // returns "" when there are no phones.
        val phones = ContactField.PhoneNumber.create(value.getAsString("virtual_phone"))
        if (phones.isEmpty()) return ""
        var phoneNumber = ""
        phones.forEach { (_, _, _, phone) ->
            if (!phone.isNullOrEmpty()) {
                phoneNumber = phone
            }
        }
        return phoneNumber
    }

    private fun dataFilter(projection: Array<out String>): List<String> {
        // Keeps only the projection entries that are field keys, in the projection's order.
        return projection.filter {
            virtualItems.contains(it)
        }
    }

    private fun mapToLocalContact(it: RawContacts): LocalContact {
        // Copies only id, server id and etag from the row.
        return LocalContact(it._id, it.serverId, it.etag)
    }


    // Entries without a sort key are ordered after those that have one.
    private fun sortPeopleListComparator(groupByType: Int,
                                         collator: Collator,
                                         displayOrder: Int,
                                         lhsPeople: People?,
                                         rhsPeople: People?): Int {
        // A null person on either side compares as equal. groupByType 0 uses sortKey with
        // priority, 1 uses sortKeyAlt with priorityAlt, 2 uses the company with priorityCompany
        // and a sort key chosen by displayOrder, and any other value uses the sort key chosen by
        // displayOrder.
        if (lhsPeople == null || rhsPeople == null) {
            return 0
        }

        return when (groupByType) {
            0 -> {
                if (lhsPeople.sortKey != null && rhsPeople.sortKey != null) {
                    // When both priorities are 1, the sort keys alone decide. Otherwise the lower
                    // priority comes first, and the sort keys decide only between equal
                    // priorities.
                    if (lhsPeople.priority == 1 && rhsPeople.priority == 1) {
                        collator.compare(lhsPeople.sortKey, rhsPeople.sortKey)
                    } else {
                        var result = lhsPeople.priority.compareTo(rhsPeople.priority)
                        if (result == 0) {
                            result = collator.compare(lhsPeople.sortKey, rhsPeople.sortKey)
                        }

                        result
                    }
                } else if (lhsPeople.sortKey == null && rhsPeople.sortKey == null) {
                    0
                } else if (lhsPeople.sortKey == null) {
                    1
                } else if (rhsPeople.sortKey == null) {
                    -1
                } else {
                    1
                }
            }

            1 -> {
                if (lhsPeople.sortKeyAlt != null && rhsPeople.sortKeyAlt != null) {
                    if (lhsPeople.priorityAlt == 1 && rhsPeople.priorityAlt == 1) {
                        collator.compare(lhsPeople.sortKeyAlt, rhsPeople.sortKeyAlt)
                    } else {
                        var result = lhsPeople.priorityAlt.compareTo(rhsPeople.priorityAlt)
                        if (result == 0) {
                            result = collator.compare(lhsPeople.sortKeyAlt, rhsPeople.sortKeyAlt)
                        }

                        result
                    }
                } else if (lhsPeople.sortKeyAlt == null && rhsPeople.sortKeyAlt == null) {
                    0
                } else if (lhsPeople.sortKeyAlt == null) {
                    1
                } else if (rhsPeople.sortKeyAlt == null) {
                    -1
                } else {
                    1
                }
            }

            2 -> {
                val lhsCompany = lhsPeople.organization?.company
                val rhsCompany = rhsPeople.organization?.company
                if (displayOrder == 0) {
                    // Compares company names with the company priorities. The sort key picked by
                    // displayOrder breaks ties, and a person without a company sorts last.
                    compareNoneNameSort(lhsCompany, rhsCompany, lhsPeople.priorityCompany, rhsPeople.priorityCompany,
                            lhsPeople.sortKey, rhsPeople.sortKey, collator)
                } else {
                    compareNoneNameSort(lhsCompany, rhsCompany, lhsPeople.priorityCompany, rhsPeople.priorityCompany,
                            lhsPeople.sortKeyAlt, rhsPeople.sortKeyAlt, collator)
                }
            }

            else -> {
                if (displayOrder == 0) {
                    if (lhsPeople.sortKey != null && rhsPeople.sortKey != null) {
                        collator.compare(lhsPeople.sortKey, rhsPeople.sortKey)
                    } else if (lhsPeople.sortKey == null && rhsPeople.sortKey == null) {
                        0
                    } else if (lhsPeople.sortKey == null) {
                        1
                    } else if (rhsPeople.sortKey == null) {
                        -1
                    } else {
                        1
                    }
                } else {
                    if (lhsPeople.sortKeyAlt != null && rhsPeople.sortKeyAlt != null) {
                        collator.compare(lhsPeople.sortKeyAlt, rhsPeople.sortKeyAlt)
                    } else if (lhsPeople.sortKeyAlt == null && rhsPeople.sortKeyAlt == null) {
                        0
                    } else if (lhsPeople.sortKeyAlt == null) {
                        1
                    } else if (rhsPeople.sortKeyAlt == null) {
                        -1
                    } else {
                        1
                    }
                }
            }
        }
    }

    private fun deleteLocalContactAction(callerIsSyncAdapter: Boolean, contactId: String, mailboxId: Long, changed: Ref.BooleanRef) {
        // The sync adapter runs the delete query, while other callers run the update query named
        // for UI use. The id must parse as a Long.
        if (callerIsSyncAdapter) {
            getRawContactsDB().deleteContactWithIdAndMailboxId(contactId.toLong(), mailboxId)
        } else {
            getRawContactsDB().udpateDeleteWithIdAndMailboxIdByUI(contactId.toLong(), mailboxId)
        }
        // The change count is read right after the statement so that it reflects that statement;
        // any query run in between would replace it.
        changed.element = getRawContactsDB().selectChanges().executeAsOne().toInt() > 0
    }

    private fun deleteLocalContactsAction(contactIds: List<String>, callerIsSyncAdapter: Boolean, mailboxId: Long, changed: Ref.BooleanRef) {
        // Every id must parse as a Long, or the whole call throws before any row is touched.
        val ids = contactIds.map { it.toLong() }
        if (callerIsSyncAdapter) {
            getRawContactsDB().deleteMultipleContactsByIds(ids, mailboxId)
        } else {
            getRawContactsDB().updateDeleteMultipleContactsByIdsForUI(ids, mailboxId)
        }
        // True when the single statement for all ids changed at least one row.
        changed.element = getRawContactsDB().selectChanges().executeAsOne().toInt() > 0
    }

    private fun deleteContactAction(callerIsSyncAdapter: Boolean, serverId: String, mailboxId: Long, changed: Ref.BooleanRef) {
        if (callerIsSyncAdapter) {
            getRawContactsDB().deleteContactWithServerIdAndMailboxId(serverId, mailboxId)
        } else {
            getRawContactsDB().udpateDeleteWithServerIdAndMailboxIdByUI(serverId, mailboxId)
        }
        // Reports whether the delete or update matched any row with this server id in the mailbox.
        changed.element = getRawContactsDB().selectChanges().executeAsOne().toInt() > 0
    }

    private fun cleanUpMovedItemsAction(mailboxKey: Long, numUpdated: Ref.IntRef) {
        getRawContactsDB().updateSyncFlagBySyncFlagsAndMailBoxKey(0, 0x02, mailboxKey)
        // The count is the number of rows the flag update changed, read right after it.
        numUpdated.element = getRawContactsDB().selectChanges().executeAsOne().toInt()
    }

    private fun deleteDataFieldsAction(rawContactId: Long, mimeTypes: List<String>) {
        // Removes only the rows of the listed kinds for this raw contact; other kinds stay.
        getRawContactsDataDB().deleteContactDataByMimeTypes(rawContactId, mimeTypes)
    }

    private fun deleteContactDataAction(transaction: TransactionWithoutReturn, rawContactId: Long) {
        // Data rows go before the raw row, so no data row is left pointing at a deleted contact.
        val rawContactsData = getRawContactsDataDB()
        rawContactsData.deleteAllContactData(rawContactId)

        val rawContactsDB = getRawContactsDB()
        rawContactsDB.deleteRawContact(rawContactId)
    }

    private fun deleteContactsAction(rawContactIds: List<Number>, deletedRows: Ref.IntRef) {
        rawContactIds.forEach {
            val rawContactId = it.toLong()
            getRawContactsDataDB().deleteAllContactData(rawContactId)
            getRawContactsDB().deleteRawContact(rawContactId)
            // The count goes up once for each id processed, whether or not a row existed for it.
            deletedRows.element += 1
        }
    }

    private fun deleteAllContactsInMailboxAction(mailboxKey: Long, transaction: TransactionWithoutReturn) {
        // The ids are read first so that each contact's data rows can be deleted before all raw
        // rows of the mailbox are removed in one statement.
        val rawContactIds = getRawContactsDB().getContactIdsByMailboxKey(mailboxKey).executeAsList()

        rawContactIds.forEach {
            getRawContactsDataDB().deleteAllContactData(it.toLong())
        }
        getRawContactsDB().deleteAllContactsInMailbox(mailboxKey)
    }

    private fun insertDataFieldsAction(dataFields: List<ContactField>, rawContactId: Long) {
        dataFields.forEach { dataField ->
            val entity = dataField.toEntity(rawContactId)
            // A field whose entity has no mime type is stored with an empty mime type string.
            getRawContactsDataDB().insertRawContactData(
                rawContactId = entity.rawContactId,
                mimeType = entity.mimeType?.value ?: "",
                data1 = entity.data1,
                data2 = entity.data2,
                data3 = entity.data3,
                data4 = entity.data4,
                data5 = entity.data5,
                data6 = entity.data6,
                data7 = entity.data7,
                data8 = entity.data8,
                data9 = entity.data9,
                data10 = entity.data10,
                data11 = entity.data11,
                data12 = entity.data12,
                data13 = entity.data13,
                data14 = entity.data14,
                data15 = entity.data15,
            )
        }
    }

    private fun updateDataFieldsAction(
        rawContactIds: List<Number>,
        mimeTypeList: Set<DataContactField.MimeType>,
        dataFields: List<ContactField>
    ) {
        // For each raw contact, the stored rows of the supplied kinds are deleted and then every
        // item is inserted. Kinds not in the set keep their rows, and a supplied kind with no
        // items ends with none.
        rawContactIds.forEach { id ->
            val rawContactId = id.toLong()

            val mimeTypeQuery = mimeTypeList.map { it.value }
            if (mimeTypeQuery.isNotEmpty()) {
                deleteDataFieldsAction(rawContactId, mimeTypeQuery)
            }
            dataFields.forEach { dataField ->
                val entity = dataField.toEntity(rawContactId)
                getRawContactsDataDB().insertRawContactData(
                    rawContactId = entity.rawContactId,
                    mimeType = entity.mimeType?.value ?: "",
                    data1 = entity.data1,
                    data2 = entity.data2,
                    data3 = entity.data3,
                    data4 = entity.data4,
                    data5 = entity.data5,
                    data6 = entity.data6,
                    data7 = entity.data7,
                    data8 = entity.data8,
                    data9 = entity.data9,
                    data10 = entity.data10,
                    data11 = entity.data11,
                    data12 = entity.data12,
                    data13 = entity.data13,
                    data14 = entity.data14,
                    data15 = entity.data15,
                )
            }
        }
    }

    /**
     * A null raw contact id becomes 0 in the resulting BaseContactsData.
     */
    private fun RawContactsData.toContactsData() = BaseContactsData(
        _id, rawContactId ?: 0L, MimeType.of(mimeType), data1, data2, data3, data4, data5, data6, data7, data8,
        data9, data10, data11, data12, data13, data14, data15
    )

    /**
     * Serializes a single row with the same JSON form as its kind's toJson. List kinds wrap the
     * row in a one-element list, so each text looks like a list of one.
     */
    private fun RawContactsData.structureNameText() = ContactField.StructureName(toContactsData()).toJson()
    private fun RawContactsData.phoneNumberText() = ContactField.PhoneNumber.toJson(listOf(ContactField.PhoneNumber(toContactsData())))
    private fun RawContactsData.emailAddressText() = ContactField.EmailAddress.toJson(listOf(ContactField.EmailAddress(toContactsData())))
    private fun RawContactsData.organizationText() = ContactField.Organization(toContactsData()).toJson()
    private fun RawContactsData.imAddressText() = ContactField.ImAddress.toJson(listOf(ContactField.ImAddress(toContactsData())))
    private fun RawContactsData.webUrlText() = ContactField.WebUrl.toJson(listOf(ContactField.WebUrl(toContactsData())))
    private fun RawContactsData.eventDateText() = ContactField.EventDate.toJson(listOf(ContactField.EventDate(toContactsData())))
    private fun RawContactsData.contactAddressText() = ContactField.ContactAddress.toJson(listOf(ContactField.ContactAddress(toContactsData())))
    private fun RawContactsData.relationText() = ContactField.Relation.toJson(listOf(ContactField.Relation(toContactsData())))
    private fun RawContactsData.noteText() = ContactField.Note.toJson(listOf(ContactField.Note(toContactsData())))

    /**
     * Gives data1, with null turned into an empty string.
     */
    private fun RawContactsData.formatData1() = this.data1.orEmpty()

    /**
     * Joins data1 to data3 with commas, turning null into empty, so "a", null, "c" gives "a,,c".
     */
    private fun RawContactsData.formatData123() = listOf(
        this.data1.orEmpty(),
        this.data2.orEmpty(),
        this.data3.orEmpty()
    ).joinToString(",")

    /**
     * Joins data1 and data2 with a comma, so "a" and null give "a,".
     */
    private fun RawContactsData.formatData12() = listOf(
        this.data1.orEmpty(),
        this.data2.orEmpty(),
    ).joinToString(",")
}

