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

class ContactProviderHelperImpl(
    val database: RendaVanDatabase,
    val categoryRepository: CategoryRepository,
    val domainFactory: DomainFactory
) : ContactProviderHelper {

    companion object {
        private val virtualItems = listOf(
            "virtual_phone",
            "virtual_email",
            "virtual_name",
            "virtual_organization",
            "virtual_imAddress",
            "virtual_eventDate",
            "virtual_relation",
            "virtual_address",
            "virtual_business",
            "virtual_web",
            "virtual_custom",
            "virtual_note"
        )

        /**
         * "display_name" appears twice in this projection.
         */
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
    }

    @Volatile
    private var mNotifyChange: Boolean = false
    private val searchIndexManager = ContactSearchIndex(database, categoryRepository)
    private val name: NameSplitter.Name = NameSplitter.Name()

    private val rawContactsDB: RawContactsQueries
        get() = database.rawContactsQueries

    private val rawContactsDataDB: RawContactsDataQueries
        get() = database.rawContactsDataQueries

    private val mailboxDB: MailboxQueries
        get() = database.mailboxQueries

    /**
     * The splitter is built on first use with the default locale at that moment, not at
     * construction.
     */
    private val nameSplitterDelegate: Lazy<NameSplitter> = lazy { createNameSplitter() }

    private val nameSplitter: NameSplitter get() = nameSplitterDelegate.value

    private fun createNameSplitter(): NameSplitter {
        return createNameSplitter(Locale.getDefault())
    }

    private fun createNameSplitter(locale: Locale?): NameSplitter {
        return NameSplitter("", "", "", "", locale)
    }

    override fun insert(values: ContentValues, callerIsSyncAdapter: Boolean): Long {
        var insertId = 0L
        // Insert and index write run inside one synchronous transaction; a throw from
        // handleInsertContact leaves insertId at 0.
        domainFactory.executeTranslationSync {
            insertId = handleInsertContact(values, callerIsSyncAdapter)
            // Change notification is only requested when a row id above 0 came back.
            mNotifyChange = insertId > 0
        }
        return insertId
    }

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
        // Sync adapter values already carry server state, so names, picture size and dirty flags
        // are only derived for local edits.
        if (!callerIsSyncAdapter) {
            prepareInitValues(values)
        }

        // A non-positive result throws, so the surrounding transaction does not keep a
        // half-applied update and the search index is only touched after a successful row update.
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
        // A contact needs an owning account or mailbox; without either nothing is written and 0 is
        // returned.
        if (!values.containsKey("accountKey") && !values.containsKey("mailboxKey")) {
            return insertId
        }

        // Always true after the check above, so the -1 branch is never reached.
        if (values.containsKey("accountKey") || values.containsKey("mailboxKey")) {
            if (!callerIsSyncAdapter) {
                // Local inserts must not bring server identity or retry state; sync adapters keep
                // theirs.
                values.remove("serverId")
                values.remove("tryCount")
                values.remove("clientId")
                prepareInitValues(values)
            }
            insertId = insertContactByContentValue(values)
            // Insert failure throws rather than returning 0 so the transaction is abandoned and no
            // search row is created.
            if (insertId != 0L) {
                searchIndexManager.insertContactSearchFts(insertId, values)
            } else {
                throw RuntimeException("Failed to insert contact.")
            }

            // The UI refresh event is only sent for local inserts; sync-driven inserts do not
            // publish it.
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
                // Only sort keys that are missing or null are filled in; display_name and
                // display_name_alt already present are kept as given.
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
                // With no complete display name pair, the names are rebuilt from the
                // "virtual_name" field, which rawFilterMimes later strips before the raw row is
                // written.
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

                if (ContactEntity.isStructuredName(prefix, given, middle, family, suffix) ||
                    ContactEntity.isYomiName(prounceGiven, prounceMiddle, prounceFamily)
                ) {
                    // 40 for a structured name, 37 when only the phonetic parts are set
                    var source = 40
                    if (!ContactEntity.isStructuredName(prefix, given, middle, family, suffix)) {
                        source = 37
                    }
                    // The shared Name instance is cleared and refilled on every call, so this
                    // method is not safe to run concurrently on one helper instance.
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
                        // Both styles are reset so guessNameStyle derives them from the parts just
                        // set rather than from a previous contact.
                        it.fullNameStyle = 0
                        it.phoneticNameStyle = 0
                        nameSplitter.guessNameStyle(it)
                        it.fullNameStyle = nameSplitter.getAdjustedFullNameStyle(it.fullNameStyle)

                        // An empty name falls back to a fresh Name, so bestName is never null past
                        // this point and the later !! calls hold.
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
                    var fullNameStyle = bestName!!.fullNameStyle

                    // Undefined (0) and CJK (2) styles are adjusted to the locale
                    when (fullNameStyle) {
                        0, 2 -> {
                            fullNameStyle = nameSplitter.getAdjustedFullNameStyle(fullNameStyle)
                            bestName!!.fullNameStyle = fullNameStyle
                        }
                    }
                    normalized = nameSplitter.join(bestName, true, true)
                    pronunciation = nameSplitter.join(bestName, false, true)
                    // Without a prefix the sort names equal the display names; with one, a second
                    // join drops the prefix so sorting starts at the name itself.
                    if (TextUtils.isEmpty(bestName!!.prefix)) {
                        normalizedByPhoneticName = normalized
                        pronunciationByPhoneticName = pronunciation
                    } else {
                        // When there is a prefix, cut it off for the sort key.
                        normalizedByPhoneticName = nameSplitter.join(bestName, true, false)
                        pronunciationByPhoneticName = nameSplitter.join(bestName, false, false)
                    }
                    bestPhoneticName = nameSplitter.joinPhoneticName(bestName)
                    bestPhoneticNameStyle = bestName!!.phoneticNameStyle
                    // A phonetic name wins as both sort keys and also fills any display name that
                    // joined to null.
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
                        bestPhoneticNameStyle = 0
                        if (fullNameStyle == 0) {
                            // bestDisplayName is never assigned in this method, so the guess here
                            // always runs on null.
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
                    // Falls back to the sort names when neither the phonetic branch nor the
                    // CJK/Chinese branch set a key, e.g. a plain Western name.
                    if (sortKey == null) {
                        sortKey = normalizedByPhoneticName
                        sortKeyAlt = pronunciationByPhoneticName
                    }

                    values.put("display_name", normalized)
                    values.put("display_name_alt", pronunciation)
                    values.put("sort_key", sortKey)
                    values.put("sort_key_alt", sortKeyAlt)
                } else {
                    // When neither a structured nor a phonetic name is present, all four name
                    // columns get the same fallback text.
                    val defaultDisplayName = getExtraDisplayName(values)
                    values.put("display_name", defaultDisplayName)
                    values.put("display_name_alt", defaultDisplayName)
                    values.put("sort_key", defaultDisplayName)
                    values.put("sort_key_alt", defaultDisplayName)
                }

            }
        }

        // An explicit pictureSize is kept; otherwise it follows the byte length, and a present but
        // null pictureBytes gives 0.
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
            values.put("tryCount", 0)
            values.put("flagsLoad", 0)
        }
    }

    private fun insertContactByContentValue(values: ContentValues): Long {
        // The raw row is written from a copy without the virtual fields, while dataFilter still
        // reads them from the original values.
        val cv = rawFilterMimes(values)
        val mimeTypes = dataFilter(values)
        val coreData = mimeTypes.second
        // hasEmail and hasPhone only count fields that actually hold data, not empty entries.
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

        // Nullable integer columns default to 0 except clientId, which stays null when absent.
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

        // The new id is read right after the insert in the same transaction; data rows are only
        // added for a non-zero id.
        val newid = rawContactsDB.selectLastInsertedRowId().executeAsOne()
        if (newid != 0L) {
            insertDataFields(
                coreData,
                newid
            )
        }
        return newid
    }

    fun rawFilterMimes(cv: ContentValues): ContentValues {
        // Copying keeps the caller's values intact so the virtual fields stay available to the
        // other steps.
        val values = ContentValues(cv)
        virtualItems.forEach {
            values.remove(it)
        }
        return values
    }
}
