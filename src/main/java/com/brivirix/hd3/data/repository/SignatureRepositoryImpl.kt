/*
 * Stores and edits signature rows through the database's signatureQueries, converting between
 * stored Signature rows, SignatureProxy/SignatureEntity objects and the SignatureItem views
 * callers list. Rows come from four paths: signatures created and edited locally, one local row
 * with a fixed uid that is created on demand, Gmail send-as signatures keyed by a uid built from
 * the account and send-as addresses, and server content that is parsed as MIME through the EML
 * manager. Inline images are files tracked as a JSON array in the images column, and the file
 * manager deletes the old files whenever the server or default-update paths replace or remove a
 * row. Each snippet written here is plain text derived from the HTML body by
 * convHtmlToTextWithTruncate.
 */
package com.brivirix.hd3.data.repository

import android.text.TextUtils
import app.rendavan.desktop.schema.Signature
import app.rendavan.desktop.schema.SignatureQueries
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.extension.executeAsOneFirstOrNull
import com.brivirix.hd3.data.extension.toLong
import com.brivirix.hd3.data.model.SignatureProxy
import com.brivirix.hd3.data.model.mapper.toEntity
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.SignatureEntity
import com.brivirix.hd3.domain.manager.ResourceManager
import com.brivirix.hd3.domain.manager.StringResId
import com.brivirix.hd3.domain.model.signature.SignatureContent
import com.brivirix.hd3.domain.model.signature.SignatureImageFile
import com.brivirix.hd3.domain.model.signature.SignatureServerId
import com.brivirix.hd3.domain.model.virtual.Account
import com.brivirix.hd3.domain.model.virtual.SignatureItem
import com.brivirix.hd3.domain.model.virtual.SignatureUsage
import com.brivirix.hd3.domain.repository.SignatureRepository
import com.brivirix.hd3.domain.utils.HtmlToTextConverter
import com.brivirix.hd3.domain.utils.InlineUtilities
import java.util.UUID

class SignatureRepositoryImpl(
    private val database: RendaVanDatabase,
    private val resourceManager: ResourceManager,
    private val domainFactory: DomainFactory
) : SignatureRepository {

    /**
     * Snippet cap in characters: longer plain text is cut to 128 characters and " ..." is
     * appended, so a truncated snippet is 132 characters long.
     */
    private val maxSignatureTruncateSize = 128

    /**
     * Resolved from domainFactory on first use; only createSignatureEntity needs it, to parse
     * server MIME content into HTML and image files.
     */
    private val emlManager by lazy {
        domainFactory.getEmlManager()
    }

    /**
     * Resolved lazily; used wherever inline image files are copied into the signature folder or
     * deleted from it.
     */
    private val fileManager by lazy {
        domainFactory.getFileManager()
    }

    fun getGmailByUid(uid: String): String? {
        return SignatureProxy.getGmailByUid(uid)
    }

    /**
     * Refreshes an existing Gmail row in place and does nothing when no row carries the uid built
     * from emailAddress and sendAsEmail; insertByGmailIfNeed handles the missing case. Body,
     * snippet, timestamp and email are replaced, while title, flags, server id and the default,
     * delete and dirty flags are written back as read. The images column is set to null.
     */
    fun updateByGmailIfNeed(signatureBody: String, emailAddress: String, displayName: String, sendAsEmail: String) {
        val uid = SignatureProxy.createGmailUid(emailAddress, sendAsEmail)
        val queries = database.signatureQueries
        val snippet = convHtmlToTextWithTruncate(signatureBody, maxSignatureTruncateSize)

        queries.restoreSignatureByUid(uid, UpdateByGmailIfNeedSignatureMapper)
            .executeAsOneFirstOrNull()?.let {
                it.timeStamp = System.currentTimeMillis()
                it.signatureData = signatureBody
                it.snippet = snippet
                it.email = emailAddress

                queries.update(
                    signatureTitle = it.signatureTitle.orEmpty(),
                    signatureData = it.signatureData,
                    snippet = it.snippet,
                    email = it.email,
                    timestamp = it.timeStamp,
                    flags = it.flags.toLong(),
                    serverId = it.signatureServerId?.id,
                    defaultFlag = it.defaultFlag.toLong(),
                    deleteFlag = it.deleteFlag.toLong(),
                    dirty = it.dirty.toLong(),
                    images = null,
                    id = it.id,
                )
            }
    }

    /**
     * Removes each row whose uid SignatureProxy resolves to a non-empty key list whose first entry
     * equals accountEmail, ignoring case. Rows for which the lookup gives null or an empty list
     * are kept.
     */
    override fun deleteGmailSignature(accountEmail: String) {
        val signatures = getSignatureItems()
        val deletes = signatures.filter {
            val keys = SignatureProxy.getAccountGmailbyUid(it.uid)
            keys != null && keys.isNotEmpty() && keys[0].equals(accountEmail, true)
        }.map {
            it.id
        }

        // Skips the query when nothing matched, so deleteItems is not called with an empty id list
        // from here.
        if (deletes.isNotEmpty()) {
            database.signatureQueries.deleteItems(deletes)
        }
    }

    /**
     * Returns the existing row id when a row already holds the Gmail uid, so repeated calls insert
     * at most once. Otherwise it adds a row whose title falls back to emailAddress when
     * displayName is null or empty, whose email is sendAsEmail, whose flags are 2 (the value
     * clearSyncData passes), and which has no server id and no images.
     */
    fun insertByGmailIfNeed(signatureBody: String, emailAddress: String, displayName: String, sendAsEmail: String): Long {
        val uid = SignatureProxy.createGmailUid(emailAddress, sendAsEmail)
        val queries = database.signatureQueries

        queries.forIdByUid(uid).executeAsOneFirstOrNull()?.let {
            return it
        }

        val snippet = convHtmlToTextWithTruncate(signatureBody, maxSignatureTruncateSize)
        val title = if (TextUtils.isEmpty(displayName)) emailAddress else displayName
        val signature = Signature(
            -1L,
            uid,
            title,
            signatureBody,
            snippet,
            sendAsEmail,
            System.currentTimeMillis(),
            0L,
            2L,
            null,
            0L,
            0L,
            0L,
            null
        )

        // The insert and the read of the last inserted row id share one transaction, which ties
        // the returned id to this insert; -1 remains only if the block never assigns it.
        var signatureId = -1L
        queries.transaction {
            queries.insert(signature)
            signatureId = queries.selectLastInsertedRowId().executeAsOne()
        }
        return signatureId
    }

    override fun getLocalSignatureKey(): Long {
        return findLocalSignatureKey()
    }

    /**
     * Mirrors the server list onto local rows returned by selectSyncedItems. Server ids already
     * known locally are updated, unknown ones are inserted, and local synced rows whose server id
     * is absent from signatures are deleted. Example: local {A→5, B→7} and server [B, C] delete
     * row 5, update row 7 from B and insert C. Rows outside selectSyncedItems are left alone, and
     * the result is always true.
     */
    fun syncItems(signatures: List<SignatureContent>): Boolean {
        val syncServerIds = signatures.map { it.id }
        val localItems = getSyncedSignatures()
        val localItemServerIds = localItems.keys.toSet()
        val addItems = signatures.filter { !localItemServerIds.contains(it.id) }
        val updateItems = signatures.filter { localItemServerIds.contains(it.id) }

        val deleteItems = localItems.filter {
            !syncServerIds.contains(it.key)
        }

        val queries = database.signatureQueries
        // Deletes go first, by local row id taken from the map values.
        queries.deleteItems(deleteItems.map { it.value })

        updateItems.forEach {
            val signature = createSignatureEntity(it)
            // The old image files are deleted before the update because the new entity already
            // points at freshly copied files, so the old copies would otherwise stay on disk with
            // no row referring to them.
            localItems[it.id]?.let { itemId ->
                val oldImages = queries.getImageFiles(itemId).executeAsOneFirstOrNull()
                fileManager.deleteSignatureImages(SignatureImageFile.fromArray(oldImages?.images))
                queries.update(
                    signatureTitle = signature.signatureTitle.orEmpty(),
                    signatureData = signature.signatureData,
                    snippet = signature.snippet,
                    email = signature.email,
                    timestamp = signature.timeStamp,
                    flags = signature.flags.toLong(),
                    serverId = signature.signatureServerId?.id,
                    defaultFlag = signature.defaultFlag.toLong(),
                    deleteFlag = signature.deleteFlag.toLong(),
                    dirty = signature.dirty.toLong(),
                    images = signature.images,
                    id = itemId
                )
            }
        }

        // Inserted rows get a random UUID uid from createSignatureEntity and keep their server id,
        // so the next sync finds them in getSyncedSignatures.
        addItems.forEach {
            val signature = createSignatureEntity(it)
            queries.insert(signature.toEntity())
        }

        return true
    }

    /**
     * Maps server id to local row id; if two rows share a server id, associate keeps the later
     * one.
     */
    private fun getSyncedSignatures(): Map<SignatureServerId, Long> {
        val queries = database.signatureQueries
        return queries.selectSyncedItems().executeAsList().associate {
            SignatureServerId(it.serverId) to it._id
        }
    }

    /**
     * Returns true without checking how many rows the update touched; the same holds for the flags
     * and title setters below.
     */
    fun updateSignatureServerId(signature: SignatureEntity, serverId: SignatureServerId): Boolean {
        val queries = database.signatureQueries

        queries.updateServerId(
            serverId = serverId.id,
            _id = signature.id
        )
        return true
    }

    fun updateSignatureFlags(signature: SignatureEntity, flags: Int): Boolean {
        val queries = database.signatureQueries

        queries.updateFlags(
            flags = flags.toLong(),
            _id = signature.id
        )
        return true
    }

    fun updateSignatureTitle(signature: SignatureEntity, title: String): Boolean {
        val queries = database.signatureQueries

        queries.updateTitle(
            signatureTitle = title,
            _id = signature.id
        )
        return true
    }

    override fun getDefaultSignatureKey(): Long {
        return findDefaultSignatureKey()
    }

    /**
     * Passes flags 2, the value insertByGmailIfNeed stores; what clearing does to those rows is
     * decided by the clearSyncData query.
     */
    override fun clearSyncData() {
        val queries = database.signatureQueries
        queries.clearSyncData(flags = 2L)
    }

    override fun updateDefaultSignatureFlag(signatureId: Long, isDefault: Boolean) {
        val queries = database.signatureQueries
        queries.updateDefaultSignatureFlag(
            defaultFlag = isDefault.toLong(),
            _id = signatureId
        )
    }

    /**
     * Returns null when no row has flags 1, because findLocalSignatureKey then yields -1 and
     * restoreSignatureWithId returns early on -1.
     */
    fun getLocalSignature(): SignatureEntity? {
        val localSignatureId = findLocalSignatureKey()
        return restoreSignatureWithId(localSignatureId)
    }

    fun createGmailUid(accountEmail: String, emailAddress: String): String {
        return SignatureProxy.createGmailUid(accountEmail, emailAddress)
    }

    /**
     * Loads every row and filters in memory. A row qualifies only if its uid is a Gmail uid and
     * the account part SignatureProxy extracts from it equals account.emailAddress, ignoring case.
     * An account with a null address matches nothing, because the comparison is then null rather
     * than true.
     */
    fun retrieveGmailSignature(account: AccountEntity): List<SignatureEntity> {
        val queries = database.signatureQueries
        return queries.selectAll(RetrieveGmailSignatureItemsMapper).executeAsList().filter {
            SignatureProxy.isGmailUid(it.uid) && account.emailAddress?.equals(
                SignatureProxy.getAccountGmailByUid(it.uid),
                ignoreCase = true
            ) == true
        }
    }

    /**
     * Image files are deleted before the rows. An empty list returns at once, so no query runs.
     */
    fun deleteSignature(localSignatures: List<SignatureEntity>) {
        if (localSignatures.isEmpty()) return
        val queries = database.signatureQueries

        localSignatures.forEach {
            fileManager.deleteSignatureImages(SignatureImageFile.fromArray(it.images))
        }

        queries.deleteItems(localSignatures.map { it.id })
    }

    /**
     * Images are read first because the row must still exist to supply its images column. A key
     * with no row skips file cleanup and still runs the delete, which then matches nothing.
     */
    override fun deleteSignature(signatureKey: Long) {
        val queries = database.signatureQueries
        restoreSignatureWithId(signatureKey)?.let {
            fileManager.deleteSignatureImages(SignatureImageFile.fromArray(it.images))
        }
        queries.deleteItems(listOf(signatureKey))
    }

    /**
     * Creates the local row only when no row has flags 1; otherwise returns the first such row's
     * key. On that second path signatureBody is not used, so an existing local body is not
     * overwritten here.
     */
    override fun getOrCreateDefaultSignature(signatureBody: String): Long {
        val queries = database.signatureQueries
        val localSignatureCount = queries.countByFlags(1L).executeAsOne()
        return if (localSignatureCount == 0L) {
            insertLocalSignature(signatureBody, queries)
        } else {
            findLocalSignatureKey()
        }
    }

    /**
     * Builds the local row with the fixed uid that updateDefaultSignature looks up, a title from
     * the DefaultSignatureTitle resource, an empty email and flags 1, so countByFlags(1L) and
     * findLocalSignatureKey(1L) find it.
     */
    private fun insertLocalSignature(signatureBody: String, queries: SignatureQueries): Long {
        val snippet = convHtmlToTextWithTruncate(signatureBody, maxSignatureTruncateSize)
        val signatureTitle = resourceManager.asStringManager().getString(StringResId.DefaultSignatureTitle)
        val signature = Signature(
            -1L,
            "NINE-00000000-0000-0000-0000-000000000000",
            signatureTitle,
            signatureBody,
            snippet,
            "",
            System.currentTimeMillis(),
            0L,
            1L,
            null,
            0L,
            0L,
            0L,
            null
        )

        var signatureId = -1L
        queries.transaction {
            queries.insert(signature)
            signatureId = queries.selectLastInsertedRowId().executeAsOne()
        }
        return signatureId
    }


    /**
     * Takes the same creation path as getOrCreateDefaultSignature when no flags-1 row exists.
     * Otherwise it finds the row by the fixed uid, replaces body, snippet and timestamp, deletes
     * the row's old image files and stores null images, since the new body comes with no image
     * list.
     */
    override fun updateDefaultSignature(signatureBody: String) {
        val queries = database.signatureQueries
        val localSignatureCount = queries.countByFlags(1L).executeAsOne()
        if (localSignatureCount == 0L) {
            insertLocalSignature(signatureBody, queries)
        } else {
            queries.restoreSignatureByUid("NINE-00000000-0000-0000-0000-000000000000", UpdateDefaultSignatureMapper)
                .executeAsOneFirstOrNull()?.let { signature ->
                    val snippet = convHtmlToTextWithTruncate(signatureBody, maxSignatureTruncateSize)
                    signature.timeStamp = System.currentTimeMillis()
                    signature.signatureData = signatureBody
                    signature.snippet = snippet
                    fileManager.deleteSignatureImages(SignatureImageFile.fromArray(signature.images))

                    queries.update(
                        id = signature.id,
                        signatureTitle = signature.signatureTitle.orEmpty(),
                        signatureData = signature.signatureData,
                        snippet = signature.snippet,
                        email = signature.email,
                        timestamp = signature.timeStamp,
                        flags = signature.flags.toLong(),
                        serverId = signature.signatureServerId?.id,
                        defaultFlag = signature.defaultFlag.toLong(),
                        deleteFlag = signature.deleteFlag.toLong(),
                        dirty = signature.dirty.toLong(),
                        images = null,
                    )
                }
        }
    }

    /**
     * -1 is the not-found key returned by findLocalSignatureKey and findDefaultSignatureKey, so it
     * is rejected before any query runs.
     */
    override fun restoreSignatureWithId(id: Long): SignatureEntity? {
        if (id == -1L) return null
        val queries = database.signatureQueries
        return queries.restoreSignatureById(id, RestoreSignatureWithIdMapper).executeAsOneOrNull()
    }

    /**
     * Only a stored defaultFlag of exactly 1 counts as default, and a null snippet becomes an
     * empty preview.
     */
    fun getSignatureItems(): List<SignatureItem> {
        val queries = database.signatureQueries
        return queries.selectItemAll().executeAsList().map {
            SignatureItem(
                id = it._id,
                uid = it.uid,
                flags = it.flags.toInt(),
                title = it.signatureTitle,
                bodyPreview = it.snippet ?: "",
                isDefault = it.defaultFlag == 1L
            )
        }
    }

    /**
     * Keys of zero or below are treated as unset and dropped before the query. Example:
     * signatureKey 4 with replySignatureKey 0 queries only [4] and returns just the New entry.
     * When both keys hold the same id, one row fills both usages.
     */
    fun getSignatures(account: Account): Map<SignatureUsage, SignatureItem> {
        val queries = database.signatureQueries
        val keys = listOf(account.signatureKey, account.replySignatureKey).filter { it > 0 }

        if (keys.isEmpty()) {
            return emptyMap()
        }

        val signatures = queries.selectByIds(keys).executeAsList().map {
            SignatureItem(
                id = it._id,
                uid = it.uid,
                flags = it.flags.toInt(),
                title = it.signatureTitle,
                bodyPreview = it.snippet ?: "",
                isDefault = it.defaultFlag == 1L
            )
        }

        val results = mutableMapOf<SignatureUsage, SignatureItem>()
        val newSignature = signatures.find { it.id == account.signatureKey }
        val replyOrForwardSignature = signatures.find { it.id == account.replySignatureKey }

        if (newSignature != null) {
            results[SignatureUsage.New] = newSignature
        }

        if (replyOrForwardSignature != null) {
            results[SignatureUsage.ReplyOrForward] = replyOrForwardSignature
        }

        return results
    }

    fun getSignatures(): List<SignatureEntity> {
        val queries = database.signatureQueries
        return queries.selectAll(GetSignaturesMapper).executeAsList()
    }

    override fun updateSignatureTitle(signatureKey: Long, title: String) {
        val queries = database.signatureQueries
        queries.updateTitle(title, signatureKey)
    }

    /**
     * Returns false only for null content. The match is by server id: a matching row has its old
     * image files deleted and is overwritten from the parsed content, keeping its id and its
     * stored uid because update takes no uid. With no match, the entity is inserted with its fresh
     * random uid.
     */
    fun updateOrInsertSignature(content: SignatureContent?): Boolean {
        if (content == null) return false
        val signature = createSignatureEntity(content)
        val queries = database.signatureQueries

        queries.restoreSignatureByServerId(content.id.id).executeAsOneFirstOrNull()?.let {
            fileManager.deleteSignatureImages(SignatureImageFile.fromArray(it.images))

            queries.update(
                signatureTitle = signature.signatureTitle.orEmpty(),
                signatureData = signature.signatureData,
                snippet = signature.snippet,
                email = signature.email,
                timestamp = signature.timeStamp,
                flags = signature.flags.toLong(),
                serverId = signature.signatureServerId?.id,
                defaultFlag = signature.defaultFlag.toLong(),
                deleteFlag = signature.deleteFlag.toLong(),
                dirty = signature.dirty.toLong(),
                images = signature.images,
                id = it._id,
            )
        } ?: run {
            queries.insert(signature.toEntity())
        }
        return true
    }

    /**
     * The caller's inline image list replaces the stored images JSON as a whole, together with the
     * body and a snippet recomputed from it.
     */
    override fun updateSignatureBody(signatureKey: Long, body: String, inlineImage: List<SignatureImageFile>) {
        val snippet = convHtmlToTextWithTruncate(body, maxSignatureTruncateSize)
        val queries = database.signatureQueries
        queries.updateBody(body, snippet, SignatureImageFile.toJsonArray(inlineImage), signatureKey)
    }

    override fun hasSignature(id: Long): Boolean {
        val queries = database.signatureQueries
        return queries.hasSignature(id).executeAsOne() > 0
    }

    /**
     * Parses the server's MIME string, then copies the extracted images into the signature folder
     * and takes the rewritten HTML that points at the copies. The finally block deletes the
     * extracted images even when copying throws, so only the copies remain. The entity gets flags
     * 0, dirty false, a random UUID uid and the copied files as its images JSON.
     */
    private fun createSignatureEntity(content: SignatureContent): SignatureEntity {
        val signature = SignatureProxy()
        val mail = emlManager.convertMimeStringTo(content.content)
        val html = mail.html
        val snippet = convHtmlToTextWithTruncate(html, maxSignatureTruncateSize)
        try {
            val (newHtml, newFiles) = fileManager.copyToSignatureFolder(html, mail.imageFiles)

            signature.snippet = snippet
            signature.timeStamp = System.currentTimeMillis()
            signature.signatureTitle = content.title
            signature.signatureData = newHtml
            signature.defaultFlag = content.default
            signature.signatureServerId = content.id
            signature.flags = 0
            signature.dirty = false
            signature.uid = UUID.randomUUID().toString()
            signature.images = SignatureImageFile.toJsonArray(newFiles)

            return signature
        } finally {
            fileManager.deleteSignatureImages(mail.imageFiles)
        }
    }

    /**
     * Returns true only if the body contains the resource-URI form of at least one image stored
     * for the signature. A null or empty body, an unknown key or an empty image list each give
     * false, and images whose URI InlineUtilities cannot convert are skipped.
     */
    fun hasSignatureFiles(bodyHtml: String?, signatureKey: Long): Boolean {
        if (bodyHtml.isNullOrEmpty()) return false

        val signature = restoreSignatureWithId(signatureKey) ?: return false
        val list = SignatureImageFile.fromArray(signature.images)
        if (list.isEmpty()) return false

        list.forEach {
            val uri = InlineUtilities.convertUriToResourceUri(it.uri.toString())
            if (uri != null && bodyHtml.contains(uri.toString())) {
                return true
            }
        }

        return false
    }

    /**
     * When title is null or empty, a name is built by formatting the SignatureName resource with
     * the current row count, so with 3 rows the pattern is filled with 3. The new row takes flags
     * and the server id from the caller, an empty email and the given inline images as JSON.
     */
    override suspend fun createSignature(
        title: String?,
        body: String,
        serverId: SignatureServerId?,
        inlineImage: List<SignatureImageFile>,
        flags: Int
    ): Long {
        val queries = database.signatureQueries
        val snippet = convHtmlToTextWithTruncate(body, maxSignatureTruncateSize)
        val uid = java.util.UUID.randomUUID().toString()
        val signatureTitle = if (title.isNullOrEmpty()) {
            val count = queries.countSignature().executeAsOne()
            val baseTitleName = resourceManager.asStringManager().getString(StringResId.SignatureName)
            String.format(baseTitleName, count)
        } else {
            title
        }
        val signature = Signature(
            -1L,
            uid,
            signatureTitle,
            body,
            snippet,
            "",
            System.currentTimeMillis(),
            0L,
            flags.toLong(),
            serverId?.id,
            0L,
            0L,
            1L,
            SignatureImageFile.toJsonArray(inlineImage)
        )

        var signatureId = -1L
        queries.transaction {
            queries.insert(signature)
            signatureId = queries.selectLastInsertedRowId().executeAsOne()
        }
        return signatureId
    }

    /**
     * Trims leading and trailing characters up to and including space, which covers control
     * characters, then collapses double newlines in one pass, so three newlines become two, not
     * one. It then cuts to truncatedSize: a 200-character text becomes its first 128 characters
     * plus " ...", while exactly 128 characters stay unchanged.
     */
    private fun convHtmlToTextWithTruncate(html: String, truncatedSize: Int): String {
        val text = HtmlToTextConverter.convertHtmlToPlainText(html).trim { it <= ' ' }.replace("\n\n", "\n")
        return if (text.length > truncatedSize) text.substring(0, truncatedSize) + " ..." else text
    }

    /**
     * Key of the first row with flags 1, or -1 when there is none.
     */
    private fun findLocalSignatureKey(): Long {
        val queries = database.signatureQueries
        return queries.findLocalSignatureKey(1L).executeAsOneFirstOrNull() ?: -1L
    }

    /**
     * Key of the default row, or -1 when the query finds none.
     */
    private fun findDefaultSignatureKey(): Long {
        val queries = database.signatureQueries
        return queries.findDefaultSignatureKey().executeAsOneFirstOrNull() ?: -1L
    }
}
