/*
 * Runs the SQL for the Signature table through a SqlDriver: reads that map cursor rows into
 * Signature or narrower row types, and writes that insert, update and delete rows. Most row reads
 * come in two forms: a generic one that passes the raw columns to a caller's mapper, and a plain
 * one that builds the matching row class through that mapper. Reads that take arguments are inner
 * Query subclasses that bind their argument on each execute and listen under the "Signature" key.
 * Every write calls notifyQueries after the driver runs it, so listening queries rerun and
 * observers see the change.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Extends TransacterImpl, which supplies notifyQueries, transactionWithResult and createArguments
 * to the methods below; the driver passed in is the one every query and write runs on.
 */
class SignatureQueries(
    driver: SqlDriver
) : TransacterImpl(driver) {
    /**
     * Column indexes in the mapper call follow the SELECT list in RestoreSignatureByUidQuery. The
     * columns read with !! are the ones the mapper declares non-null, so a NULL there throws
     * instead of reaching the mapper.
     */
    public fun <T : Any> restoreSignatureByUid(uid: String, mapper: (
        _id: Long,
        uid: String,
        signatureTitle: String,
        signatureData: String?,
        snippet: String?,
        email: String?,
        timestamp: Long,
        orderId: Long,
        flags: Long,
        serverId: String?,
        defaultFlag: Long,
        deleteFlag: Long,
        dirty: Long,
        images: String?
    ) -> T): Query<T> = RestoreSignatureByUidQuery(uid) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getString(3),
            cursor.getString(4),
            cursor.getString(5),
            cursor.getLong(6)!!,
            cursor.getLong(7)!!,
            cursor.getLong(8)!!,
            cursor.getString(9),
            cursor.getLong(10)!!,
            cursor.getLong(11)!!,
            cursor.getLong(12)!!,
            cursor.getString(13)
        )
    }

    /**
     * Delegates to the generic overload with a lambda that packs the fourteen columns into a
     * Signature in the same order. The parameter is named uid_ so it does not shadow the method's
     * uid argument.
     */
    public fun restoreSignatureByUid(uid: String): Query<Signature> = restoreSignatureByUid(uid) {
            _id, uid_, signatureTitle, signatureData, snippet, email, timestamp, orderId, flags,
            serverId, defaultFlag, deleteFlag, dirty, images ->
    Signature(
      _id,
      uid_,
      signatureTitle,
      signatureData,
      snippet,
      email,
      timestamp,
      orderId,
      flags,
      serverId,
      defaultFlag,
      deleteFlag,
      dirty,
      images
    )
    }

    /**
     * Reads only the images column for one _id; the value may be null, and the query yields no row
     * when the _id is absent.
     */
    public fun <T : Any> getImageFiles(id: Long, mapper: (images: String?) -> T): Query<T> =
            GetImageFilesQuery(id) { cursor ->
        mapper(
            cursor.getString(0)
        )
    }

    /**
     * Wraps the single nullable column in GetImageFiles, so callers can still tell a missing row
     * from a row whose images is NULL.
     */
    public fun getImageFiles(id: Long): Query<GetImageFiles> = getImageFiles(id) { images ->
            GetImageFiles(
      images
    )
    }

    /**
     * Rows with flags equal to 1 sort first, then all others, each group by ascending _id. For
     * example, ids 1 (flags 0), 2 (flags 1) and 3 (flags 1) come back as 2, 3, 1. There are no
     * arguments, so the plain Query constructor is used with the table list that it listens on.
     */
    public fun <T : Any> selectItemAll(mapper: (
        _id: Long,
        uid: String,
        signatureTitle: String,
        email: String?,
        snippet: String?,
        defaultFlag: Long,
        flags: Long
    ) -> T): Query<T> = Query(-356829307, arrayOf("Signature"), driver, "Signature.sq",
            "selectItemAll",
            "SELECT _id, uid, signatureTitle, email, snippet, defaultFlag, flags FROM Signature ORDER BY CASE WHEN flags == 1 THEN 0 ELSE 1 END ASC, _id ASC"
            ) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getString(3),
            cursor.getString(4),
            cursor.getLong(5)!!,
            cursor.getLong(6)!!
        )
    }

    /**
     * Builds SelectItemAll from the seven columns of the generic overload, in SELECT order.
     */
    public fun selectItemAll(): Query<SelectItemAll> = selectItemAll { _id, uid, signatureTitle,
            email, snippet, defaultFlag, flags ->
    SelectItemAll(
      _id,
      uid,
      signatureTitle,
      email,
      snippet,
      defaultFlag,
      flags
    )
    }

    /**
     * Same column layout and null rules as restoreSignatureByUid; only the lookup key differs and
     * is bound as a Long.
     */
    public fun <T : Any> restoreSignatureById(id: Long, mapper: (
        _id: Long,
        uid: String,
        signatureTitle: String,
        signatureData: String?,
        snippet: String?,
        email: String?,
        timestamp: Long,
        orderId: Long,
        flags: Long,
        serverId: String?,
        defaultFlag: Long,
        deleteFlag: Long,
        dirty: Long,
        images: String?
    ) -> T): Query<T> = RestoreSignatureByIdQuery(id) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getString(3),
            cursor.getString(4),
            cursor.getString(5),
            cursor.getLong(6)!!,
            cursor.getLong(7)!!,
            cursor.getLong(8)!!,
            cursor.getString(9),
            cursor.getLong(10)!!,
            cursor.getLong(11)!!,
            cursor.getLong(12)!!,
            cursor.getString(13)
        )
    }

    /**
     * Maps each row into a full Signature; no row comes back when the id is unknown.
     */
    public fun restoreSignatureById(id: Long): Query<Signature> = restoreSignatureById(id) {
            _id, uid, signatureTitle, signatureData, snippet, email, timestamp, orderId, flags,
            serverId, defaultFlag, deleteFlag, dirty, images ->
    Signature(
      _id,
      uid,
      signatureTitle,
      signatureData,
      snippet,
      email,
      timestamp,
      orderId,
      flags,
      serverId,
      defaultFlag,
      deleteFlag,
      dirty,
      images
    )
    }

    /**
     * serverId is nullable here. A null argument matches rows whose serverId is NULL, through the
     * IS form chosen in RestoreSignatureByServerIdQuery.
     */
    public fun <T : Any> restoreSignatureByServerId(serverId: String?, mapper: (
        _id: Long,
        uid: String,
        signatureTitle: String,
        signatureData: String?,
        snippet: String?,
        email: String?,
        timestamp: Long,
        orderId: Long,
        flags: Long,
        serverId: String?,
        defaultFlag: Long,
        deleteFlag: Long,
        dirty: Long,
        images: String?
    ) -> T): Query<T> = RestoreSignatureByServerIdQuery(serverId) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getString(3),
            cursor.getString(4),
            cursor.getString(5),
            cursor.getLong(6)!!,
            cursor.getLong(7)!!,
            cursor.getLong(8)!!,
            cursor.getString(9),
            cursor.getLong(10)!!,
            cursor.getLong(11)!!,
            cursor.getLong(12)!!,
            cursor.getString(13)
        )
    }

    /**
     * The lambda parameter is named serverId_ so that it does not shadow the method's serverId
     * argument.
     */
    public fun restoreSignatureByServerId(serverId: String?): Query<Signature> =
            restoreSignatureByServerId(serverId) { _id, uid, signatureTitle, signatureData, snippet,
            email, timestamp, orderId, flags, serverId_, defaultFlag, deleteFlag, dirty, images ->
    Signature(
      _id,
      uid,
      signatureTitle,
      signatureData,
      snippet,
      email,
      timestamp,
      orderId,
      flags,
      serverId_,
      defaultFlag,
      deleteFlag,
      dirty,
      images
    )
    }

    /**
     * Returns every row with no filter or ORDER BY, so the row order is whatever SQLite yields.
     */
    public fun <T : Any> selectAll(mapper: (
        _id: Long,
        uid: String,
        signatureTitle: String,
        signatureData: String?,
        snippet: String?,
        email: String?,
        timestamp: Long,
        orderId: Long,
        flags: Long,
        serverId: String?,
        defaultFlag: Long,
        deleteFlag: Long,
        dirty: Long,
        images: String?
    ) -> T): Query<T> = Query(-2043282664, arrayOf("Signature"), driver, "Signature.sq",
            "selectAll",
            "SELECT Signature._id, Signature.uid, Signature.signatureTitle, Signature.signatureData, Signature.snippet, Signature.email, Signature.timestamp, Signature.orderId, Signature.flags, Signature.serverId, Signature.defaultFlag, Signature.deleteFlag, Signature.dirty, Signature.images FROM Signature"
            ) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getString(3),
            cursor.getString(4),
            cursor.getString(5),
            cursor.getLong(6)!!,
            cursor.getLong(7)!!,
            cursor.getLong(8)!!,
            cursor.getString(9),
            cursor.getLong(10)!!,
            cursor.getLong(11)!!,
            cursor.getLong(12)!!,
            cursor.getString(13)
        )
    }

    /**
     * Plain form of selectAll that builds a Signature from each row.
     */
    public fun selectAll(): Query<Signature> = selectAll { _id, uid, signatureTitle, signatureData,
            snippet, email, timestamp, orderId, flags, serverId_, defaultFlag, deleteFlag, dirty,
            images ->
    Signature(
      _id,
      uid,
      signatureTitle,
      signatureData,
      snippet,
      email,
      timestamp,
      orderId,
      flags,
      serverId_,
      defaultFlag,
      deleteFlag,
      dirty,
      images
    )
    }

    /**
     * Yields the _id of each row whose uid matches, one Long per row.
     */
    public fun forIdByUid(uid: String): Query<Long> = ForIdByUidQuery(uid) { cursor ->
        cursor.getLong(0)!!
    }

    /**
     * Yields one _id for each row whose flags equals the argument; the flags value is bound at
     * execute time.
     */
    public fun findLocalSignatureKey(flags: Long): Query<Long> = FindLocalSignatureKeyQuery(flags) {
            cursor ->
        cursor.getLong(0)!!
    }

    /**
     * Yields the _id of each row with defaultFlag 1. updateDefaultSignatureFlag clears every other
     * row before it sets one, so after it runs with defaultFlag 1 and an existing id this returns
     * one row.
     */
    public fun findDefaultSignatureKey(): Query<Long> = Query(-583818302, arrayOf("Signature"),
            driver, "Signature.sq", "findDefaultSignatureKey",
            "SELECT _id FROM Signature WHERE defaultFlag = 1") { cursor ->
        cursor.getLong(0)!!
    }

    /**
     * count() yields exactly one row, so the value is 0 when no row has these flags.
     */
    public fun countByFlags(flags: Long): Query<Long> = CountByFlagsQuery(flags) { cursor ->
        cursor.getLong(0)!!
    }

    /**
     * The WHERE clause drops rows with a NULL serverId, which is why column 1 can be read with !!
     * here.
     */
    public fun <T : Any> selectSyncedItems(mapper: (_id: Long, serverId: String) -> T): Query<T> =
            Query(1117184477, arrayOf("Signature"), driver, "Signature.sq", "selectSyncedItems",
            "SELECT _id, serverId FROM Signature WHERE serverId IS NOT NULL") { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getString(1)!!
        )
    }

    /**
     * Pairs each synced _id with its serverId in SelectSyncedItems.
     */
    public fun selectSyncedItems(): Query<SelectSyncedItems> = selectSyncedItems { _id, serverId ->
            SelectSyncedItems(
      _id,
      serverId
    )
    }

    /**
     * Returns the same seven columns as selectItemAll, but only for the given ids and with no
     * ORDER BY.
     */
    public fun <T : Any> selectByIds(_id: Collection<Long>, mapper: (
        _id: Long,
        uid: String,
        signatureTitle: String,
        email: String?,
        snippet: String?,
        defaultFlag: Long,
        flags: Long
    ) -> T): Query<T> = SelectByIdsQuery(_id) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getString(3),
            cursor.getString(4),
            cursor.getLong(5)!!,
            cursor.getLong(6)!!
        )
    }

    /**
     * The lambda uses _id_ so that it does not shadow the collection argument _id.
     */
    public fun selectByIds(_id: Collection<Long>): Query<SelectByIds> = selectByIds(_id) { _id_,
            uid, signatureTitle, email, snippet, defaultFlag, flags ->
    SelectByIds(
      _id_,
      uid,
      signatureTitle,
      email,
      snippet,
      defaultFlag,
      flags
    )
    }

    /**
     * Returns the number of rows with that _id, so 0 means absent and any positive count means
     * present.
     */
    public fun hasSignature(_id: Long): Query<Long> = HasSignatureQuery(_id) { cursor ->
        cursor.getLong(0)!!
    }

    /**
     * Total row count; listens on "Signature", so an observer sees a fresh count after each write.
     */
    public fun countSignature(): Query<Long> = Query(-1736238026, arrayOf("Signature"), driver,
            "Signature.sq", "countSignature", "SELECT count(*) FROM Signature") { cursor ->
        cursor.getLong(0)!!
    }

    /**
     * Built without a table list, so it has no listeners and is run once, not observed.
     * last_insert_rowid() reports the last insert on the same connection, so call it right after
     * insert on that connection, for example inside one transaction.
     */
    public fun selectLastInsertedRowId(): ExecutableQuery<Long> = Query(1658279070, driver,
            "Signature.sq", "selectLastInsertedRowId", "SELECT last_insert_rowid()") { cursor ->
        cursor.getLong(0)!!
    }

    /**
     * Rewrites every column except _id, uid and orderId on the row with the given id; the argument
     * order matches the placeholders, with id last.
     */
    public fun update(
        signatureTitle: String,
        signatureData: String?,
        snippet: String?,
        email: String?,
        timestamp: Long,
        flags: Long,
        serverId: String?,
        defaultFlag: Long,
        deleteFlag: Long,
        dirty: Long,
        images: String?,
        id: Long
    ): QueryResult<Long> {
        // The final 12 is the number of parameters; it must equal the count of ? marks and of the
        // bind calls below.
        val result = driver.execute(-1895478890, """
            |UPDATE Signature SET
            |    signatureTitle = ?,
            |    signatureData = ?,
            |    snippet = ?,
            |    email = ?,
            |    timestamp = ?,
            |    flags = ?,
            |    serverId = ?,
            |    defaultFlag = ?,
            |    deleteFlag = ?,
            |    dirty = ?,
            |    images = ?
            |WHERE _id = ?
            """.trimMargin(), 12) {
            // Bind indexes start at 0, so index n fills the (n+1)th placeholder: here 0 is
            // signatureTitle and 11 is the WHERE id.
            bindString(0, signatureTitle)
            bindString(1, signatureData)
            bindString(2, snippet)
            bindString(3, email)
            bindLong(4, timestamp)
            bindLong(5, flags)
            bindString(6, serverId)
            bindLong(7, defaultFlag)
            bindLong(8, deleteFlag)
            bindLong(9, dirty)
            bindString(10, images)
            bindLong(11, id)
        }
        // Runs after the statement so that listeners on "Signature" rerun against the new data.
        notifyQueries(-1895478890) { emit ->
            emit("Signature")
        }
        return result
    }

    /**
     * Inserts every field except _id, which the table assigns; read it back afterwards with
     * selectLastInsertedRowId.
     */
    public fun insert(Signature: Signature): QueryResult<Long> {
        // Thirteen placeholders, matching the thirteen column names listed and the binds from
        // index 0 to 12.
        val result = driver.execute(2054542214, """
            |INSERT INTO Signature (
            |  uid ,signatureTitle ,signatureData ,
            |  snippet , email , timestamp ,orderId , flags,serverId, defaultFlag, deleteFlag, dirty, images
            |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
            """.trimMargin(), 13) {
            bindString(0, Signature.uid)
            bindString(1, Signature.signatureTitle)
            bindString(2, Signature.signatureData)
            bindString(3, Signature.snippet)
            bindString(4, Signature.email)
            bindLong(5, Signature.timestamp)
            bindLong(6, Signature.orderId)
            bindLong(7, Signature.flags)
            bindString(8, Signature.serverId)
            bindLong(9, Signature.defaultFlag)
            bindLong(10, Signature.deleteFlag)
            bindLong(11, Signature.dirty)
            bindString(12, Signature.images)
        }
        notifyQueries(2054542214) { emit ->
            emit("Signature")
        }
        return result
    }

    /**
     * Deletes all rows whose _id is in the collection and returns the driver's result for that
     * statement.
     */
    public fun deleteItems(_id: Collection<Long>): QueryResult<Long> {
        // createArguments builds one placeholder per element, for example "(?, ?, ?)" for three
        // ids, so the SQL text depends on the collection size.
        val _idIndexes = createArguments(count = _id.size)
        // The identifier is null because the SQL text changes with the number of ids, so there is
        // no fixed statement for the driver to cache under one key.
        val result = driver.execute(null, "DELETE FROM Signature WHERE _id IN $_idIndexes",
                _id.size) {
            // Binds each id in iteration order to the placeholder with the same index.
            _id.forEachIndexed { index, _id_ ->
                        bindLong(index, _id_)
            }
        }
        // Besides "Signature", listeners under "SignatureExt" are also told to rerun.
        notifyQueries(-2124239832) { emit ->
            emit("Signature")
            emit("SignatureExt")
        }
        return result
    }

    /**
     * Deletes every row that has a serverId, plus every row whose flags equals the argument even
     * if it has no serverId. For example, with flags 1, an unsynced row with flags 1 is removed,
     * while an unsynced row with flags 0 is kept.
     */
    public fun clearSyncData(flags: Long): QueryResult<Long> {
        val result = driver.execute(-2118445851,
                "DELETE FROM Signature WHERE serverId IS NOT NULL OR flags = ?", 1) {
            bindLong(0, flags)
        }
        // Notifies both "Signature" and "SignatureExt", as deleteItems does.
        notifyQueries(-2118445851) { emit ->
            emit("Signature")
            emit("SignatureExt")
        }
        return result
    }

    /**
     * Changes only the title of one row; all other columns keep their values.
     */
    public fun updateTitle(signatureTitle: String, _id: Long): QueryResult<Long> {
        val result = driver.execute(-1566017950,
                "UPDATE Signature SET signatureTitle = ? WHERE _id = ?", 2) {
            bindString(0, signatureTitle)
            bindLong(1, _id)
        }
        notifyQueries(-1566017950) { emit ->
            emit("Signature")
        }
        return result
    }

    /**
     * Sets or clears (with null) the serverId of one row, which decides whether selectSyncedItems
     * and clearSyncData treat that row as synced.
     */
    public fun updateServerId(serverId: String?, _id: Long): QueryResult<Long> {
        val result = driver.execute(1943219060,
                "UPDATE Signature SET serverId = ? WHERE _id = ?", 2) {
            bindString(0, serverId)
            bindLong(1, _id)
        }
        notifyQueries(1943219060) { emit ->
            emit("Signature")
        }
        return result
    }

    /**
     * Overwrites the flags value of one row, which can move it between the groups selectItemAll
     * sorts by and that findLocalSignatureKey and countByFlags match.
     */
    public fun updateFlags(flags: Long, _id: Long): QueryResult<Long> {
        val result = driver.execute(-1578876271,
                "UPDATE Signature SET flags = ? WHERE _id = ?", 2) {
            bindLong(0, flags)
            bindLong(1, _id)
        }
        notifyQueries(-1578876271) { emit ->
            emit("Signature")
        }
        return result
    }

    /**
     * Replaces the three body columns in one statement, so they never hold values from different
     * calls.
     */
    public fun updateBody(
        signatureData: String?,
        snippet: String?,
        images: String?,
        _id: Long
    ): QueryResult<Long> {
        // The four binds follow the placeholder order, with _id last for the WHERE clause.
        val result = driver.execute(-1852162984,
                "UPDATE Signature SET signatureData = ?, snippet=?, images = ? WHERE _id = ?", 4) {
            bindString(0, signatureData)
            bindString(1, snippet)
            bindString(2, images)
            bindLong(3, _id)
        }
        notifyQueries(-1852162984) { emit ->
            emit("Signature")
        }
        return result
    }

    /**
     * The result is that of the second statement, returned from the transaction block. For
     * example, with rows 1 (defaultFlag 1), 2 and 3, calling (1, 3) leaves only row 3 with
     * defaultFlag 1. Passing an unknown id or a defaultFlag of 0 leaves every row at 0.
     */
    public fun updateDefaultSignatureFlag(defaultFlag: Long, _id: Long): QueryResult<Long> {
        // Clear every default flag first, then set the requested row, in one transaction
        val updateDefaultSignatureFlag = transactionWithResult {
            // Runs with no parameters, hence the count of 0 and no binder block.
            driver.execute(1953199018, """
                |UPDATE Signature SET defaultFlag = 0
                """.trimMargin(), 0)
            // Runs on the same transaction, so no reader sees the moment when all flags are 0 but
            // the new one is not yet set.
            driver.execute(1953199019, "UPDATE Signature SET defaultFlag = ? WHERE _id = ?",
                    2) {
                bindLong(0, defaultFlag)
                bindLong(1, _id)
            }
        }
        // Sent after the transaction block returns, so listeners rerun against the finished state.
        notifyQueries(1374097977) { emit ->
            emit("Signature")
        }
        return updateDefaultSignatureFlag
    }

    /**
     * Holds the uid to bind; the mapper is handed to Query, which applies it to each cursor row.
     */
    private inner class RestoreSignatureByUidQuery<out T : Any>(
        public val uid: String,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {
        /**
         * Registering under "Signature" ties this query to every notifyQueries call that emits
         * that key.
         */
        override fun addListener(listener: Listener) {
            driver.addListener("Signature", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("Signature", listener = listener)
        }

        /**
         * The string is trimmed with trimMargin; the 1 is the parameter count, filled by the
         * binder below.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(565059682,
            """
            |SELECT Signature._id, Signature.uid, Signature.signatureTitle, Signature.signatureData, Signature.snippet, Signature.email, Signature.timestamp, Signature.orderId, Signature.flags, Signature.serverId, Signature.defaultFlag, Signature.deleteFlag, Signature.dirty, Signature.images FROM Signature WHERE uid = ?""".trimMargin(),
                mapper, 1) {
            // Binds the uid kept in the instance, so each rerun after a notification uses the same
            // key.
            bindString(0, uid)
        }

        /**
         * Label that names the source file and the query, useful in logs.
         */
        override fun toString(): String = "Signature.sq:restoreSignatureByUid"
    }

    /**
     * Backs getImageFiles, listening on the same "Signature" key as the other reads.
     */
    private inner class GetImageFilesQuery<out T : Any>(
        public val id: Long,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("Signature", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("Signature", listener = listener)
        }

        /**
         * The SQL has no margin prefixes, so it is passed without trimMargin.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(-665429915,
            """SELECT images FROM Signature WHERE _id = ?""", mapper, 1) {
            bindLong(0, id)
        }

        override fun toString(): String = "Signature.sq:getImageFiles"
    }

    /**
     * Backs restoreSignatureById and binds the id as a Long.
     */
    private inner class RestoreSignatureByIdQuery<out T : Any>(
        public val id: Long,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("Signature", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("Signature", listener = listener)
        }

        /**
         * Same column list as RestoreSignatureByUidQuery, so the shared mapper indexes stay valid.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(1680795337,
            """
            |SELECT Signature._id, Signature.uid, Signature.signatureTitle, Signature.signatureData, Signature.snippet, Signature.email, Signature.timestamp, Signature.orderId, Signature.flags, Signature.serverId, Signature.defaultFlag, Signature.deleteFlag, Signature.dirty, Signature.images FROM Signature WHERE _id = ?""".trimMargin(),
                mapper, 1) {
            bindLong(0, id)
        }

        override fun toString(): String = "Signature.sq:restoreSignatureById"
    }

    /**
     * Backs restoreSignatureByServerId. The SQL text depends on whether serverId is null, so
     * execute passes a null identifier.
     */
    private inner class RestoreSignatureByServerIdQuery<out T : Any>(
        public val serverId: String?,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("Signature", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("Signature", listener = listener)
        }

        // A null serverId needs "IS" so that rows with a NULL serverId match
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(null,
            """SELECT Signature._id, Signature.uid, Signature.signatureTitle, Signature.signatureData, Signature.snippet, Signature.email, Signature.timestamp, Signature.orderId, Signature.flags, Signature.serverId, Signature.defaultFlag, Signature.deleteFlag, Signature.dirty, Signature.images FROM Signature WHERE serverId ${ if (serverId == null) "IS" else "=" } ?""",
                mapper, 1) {
            // A null serverId is bound as SQL NULL and meets the IS operator, since "= NULL" would
            // match no row.
            bindString(0, serverId)
        }

        override fun toString(): String = "Signature.sq:restoreSignatureByServerId"
    }

    /**
     * Backs forIdByUid; only _id is selected, so column 0 is the only one read.
     */
    private inner class ForIdByUidQuery<out T : Any>(
        public val uid: String,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("Signature", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("Signature", listener = listener)
        }

        /**
         * Fixed SQL text, so a constant identifier is passed along with it.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(1218507106, "SELECT _id FROM Signature WHERE uid = ?", mapper,
                1) {
            bindString(0, uid)
        }

        override fun toString(): String = "Signature.sq:forIdByUid"
    }

    /**
     * Backs findLocalSignatureKey; flags is kept so that reruns reuse the same value.
     */
    private inner class FindLocalSignatureKeyQuery<out T : Any>(
        public val flags: Long,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("Signature", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("Signature", listener = listener)
        }

        /**
         * Matches flags exactly, not as a bit test, so rows with extra bits set are not returned.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(-914387860, "SELECT _id FROM Signature WHERE flags = ?",
                mapper, 1) {
            bindLong(0, flags)
        }

        override fun toString(): String = "Signature.sq:findLocalSignatureKey"
    }

    /**
     * Backs countByFlags; it uses the same exact-match rule as FindLocalSignatureKeyQuery.
     */
    private inner class CountByFlagsQuery<out T : Any>(
        public val flags: Long,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("Signature", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("Signature", listener = listener)
        }

        /**
         * In SQLite count() with no argument counts rows just as count(*) does.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(1427528558, "SELECT count() FROM Signature WHERE flags = ?",
                mapper, 1) {
            bindLong(0, flags)
        }

        override fun toString(): String = "Signature.sq:countByFlags"
    }

    /**
     * Backs hasSignature, which counts the rows for one _id.
     */
    private inner class HasSignatureQuery<out T : Any>(
        public val _id: Long,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("Signature", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("Signature", listener = listener)
        }

        /**
         * An aggregate with no GROUP BY, so it returns one row even when nothing matches.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(-392759733, "SELECT count(*) FROM Signature WHERE _id = ?",
                mapper, 1) {
            bindLong(0, _id)
        }

        override fun toString(): String = "Signature.sq:hasSignature"
    }

    /**
     * Backs selectByIds and keeps the collection itself, so the placeholders are rebuilt on each
     * execute.
     */
    private inner class SelectByIdsQuery<out T : Any>(
        public val _id: Collection<Long>,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("Signature", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("Signature", listener = listener)
        }

        /**
         * Unlike the other inner queries, this builds its SQL at each execute, because the IN list
         * length comes from the collection's current size.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
            // One placeholder per id, which is the same scheme deleteItems uses.
            val _idIndexes = createArguments(count = _id.size)
            // A null identifier is used because the statement text varies with the collection
            // size.
            return driver.executeQuery(null,
                    "SELECT _id, uid, signatureTitle, email, snippet, defaultFlag, flags FROM Signature WHERE _id IN $_idIndexes",
                    mapper, _id.size) {
                // Each id goes to the placeholder with its iteration index, so the bind count
                // equals _id.size.
                _id.forEachIndexed { index, _id_ ->
                    bindLong(index, _id_)
                }
            }
        }

        /**
         * Label that names the source file and the query.
         */
        override fun toString(): String = "Signature.sq:selectByIds"
    }
}
