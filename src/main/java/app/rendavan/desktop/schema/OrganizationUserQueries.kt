/*
 * Reads and writes the OrganizationUser table through an SQLDelight SqlDriver. The read methods
 * build Query objects that run their SQL only when executed, then map each cursor row by column
 * position either into a caller's mapper or into an OrganizationUser. The write methods run
 * statements on the driver at once and then call notifyQueries for the table name, so every Query
 * listening on "OrganizationUser" is told to re-run. All methods share the one driver held by
 * TransacterImpl.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Extends TransacterImpl, so callers can wrap these calls in transaction blocks and notifyQueries
 * is available to the write methods.
 */
class OrganizationUserQueries(
    driver: SqlDriver,
) : TransacterImpl(driver) {
    /**
     * Binds both arguments as raw LIKE patterns and adds no wildcards, so the caller supplies any
     * %: "%smith%" matches a substring, while "smith" must match the whole value. The cursor
     * indexes 0–21 follow the SELECT column order in SearchMemberQuery, so both must change
     * together. Columns 0 and 1 are unwrapped with !!, so a NULL _id or accountKey throws
     * NullPointerException while mapping.
     */
    public fun <T : Any> searchMember(
        rawEmails: String,
        displayName: String,
        mapper: (
            _id: Long,
            accountKey: Long,
            serverId: String?,
            email: String?,
            name: String?,
            account: String?,
            code: String?,
            photo: String?,
            tels: String?,
            mobiles: String?,
            jobPosition: String?,
            displayName: String?,
            relations: String?,
            imAddress: String?,
            employee: String?,
            metaData: String?,
            aliases: String?,
            notes: String?,
            keywords: String?,
            websites: String?,
            rawEmails: String?,
            address: String?,
        ) -> T,
    ): Query<T> = SearchMemberQuery(rawEmails, displayName) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getLong(1)!!,
            cursor.getString(2),
            cursor.getString(3),
            cursor.getString(4),
            cursor.getString(5),
            cursor.getString(6),
            cursor.getString(7),
            cursor.getString(8),
            cursor.getString(9),
            cursor.getString(10),
            cursor.getString(11),
            cursor.getString(12),
            cursor.getString(13),
            cursor.getString(14),
            cursor.getString(15),
            cursor.getString(16),
            cursor.getString(17),
            cursor.getString(18),
            cursor.getString(19),
            cursor.getString(20),
            cursor.getString(21),
        )
    }

    /**
     * The lambda names displayName_ and rawEmails_ so they do not shadow this method's own
     * displayName and rawEmails parameters. The row's values, not the search arguments, go into
     * OrganizationUser.
     */
    public fun searchMember(rawEmails: String, displayName: String): Query<OrganizationUser> =
            searchMember(rawEmails, displayName) { _id, accountKey, serverId, email, name,
            account, code, photo, tels, mobiles, jobPosition, displayName_, relations, imAddress,
            employee, metaData, aliases, notes, keywords, websites, rawEmails_, address ->
        OrganizationUser(_id, accountKey, serverId, email, name, account, code, photo, tels, mobiles,
                jobPosition, displayName_, relations, imAddress, employee, metaData, aliases, notes,
                keywords, websites, rawEmails_, address)
    }

    /**
     * Same mapping as searchMember but filters on rawEmails alone. The pattern is still LIKE, so
     * more than one row can come back, and the Query does not limit results to one.
     */
    public fun <T : Any> getMember(rawEmails: String, mapper: (
        _id: Long,
        accountKey: Long,
        serverId: String?,
        email: String?,
        name: String?,
        account: String?,
        code: String?,
        photo: String?,
        tels: String?,
        mobiles: String?,
        jobPosition: String?,
        displayName: String?,
        relations: String?,
        imAddress: String?,
        employee: String?,
        metaData: String?,
        aliases: String?,
        notes: String?,
        keywords: String?,
        websites: String?,
        rawEmails: String?,
        address: String?,
    ) -> T): Query<T> = GetMemberQuery(rawEmails) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getLong(1)!!,
            cursor.getString(2),
            cursor.getString(3),
            cursor.getString(4),
            cursor.getString(5),
            cursor.getString(6),
            cursor.getString(7),
            cursor.getString(8),
            cursor.getString(9),
            cursor.getString(10),
            cursor.getString(11),
            cursor.getString(12),
            cursor.getString(13),
            cursor.getString(14),
            cursor.getString(15),
            cursor.getString(16),
            cursor.getString(17),
            cursor.getString(18),
            cursor.getString(19),
            cursor.getString(20),
            cursor.getString(21),
        )
    }

    /**
     * Only rawEmails_ is renamed, because rawEmails is the one outer parameter the lambda would
     * shadow.
     */
    public fun getMember(rawEmails: String): Query<OrganizationUser> =
            getMember(rawEmails) { _id, accountKey, serverId, email, name, account, code, photo,
            tels, mobiles, jobPosition, displayName, relations, imAddress, employee, metaData,
            aliases, notes, keywords, websites, rawEmails_, address ->
        OrganizationUser(_id, accountKey, serverId, email, name, account, code, photo, tels, mobiles,
                jobPosition, displayName, relations, imAddress, employee, metaData, aliases, notes,
                keywords, websites, rawEmails_, address)
    }

    /**
     * Uses the base Query constructor with the table name as its listen key, so a live count
     * re-runs after insert or deleteAll. COUNT(*) yields exactly one row, with the value 0 when
     * the table is empty, which makes the !! unwrap hold.
     */
    public fun countMember(): Query<Long> = Query(1_965_262_116, arrayOf("OrganizationUser"), driver,
            "OrganizationUser.sq", "countMember", "SELECT COUNT(*) FROM OrganizationUser") { cursor ->
        cursor.getLong(0)!!
    }

    /**
     * Reads every row unfiltered with the same 22-column order as the filtered queries. Indexes 0
     * and 1 use getLong with !!, and the rest use nullable getString.
     */
    public fun <T : Any> selectMember(mapper: (
        _id: Long,
        accountKey: Long,
        serverId: String?,
        email: String?,
        name: String?,
        account: String?,
        code: String?,
        photo: String?,
        tels: String?,
        mobiles: String?,
        jobPosition: String?,
        displayName: String?,
        relations: String?,
        imAddress: String?,
        employee: String?,
        metaData: String?,
        aliases: String?,
        notes: String?,
        keywords: String?,
        websites: String?,
        rawEmails: String?,
        address: String?,
    ) -> T): Query<T> = Query(205_163_899, arrayOf("OrganizationUser"), driver, "OrganizationUser.sq",
            "selectMember",
            "SELECT OrganizationUser._id, OrganizationUser.accountKey, OrganizationUser.serverId, OrganizationUser.email, OrganizationUser.name, OrganizationUser.account, OrganizationUser.code, OrganizationUser.photo, OrganizationUser.tels, OrganizationUser.mobiles, OrganizationUser.jobPosition, OrganizationUser.displayName, OrganizationUser.relations, OrganizationUser.imAddress, OrganizationUser.employee, OrganizationUser.metaData, OrganizationUser.aliases, OrganizationUser.notes, OrganizationUser.keywords, OrganizationUser.websites, OrganizationUser.rawEmails, OrganizationUser.address FROM OrganizationUser")
            { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getLong(1)!!,
            cursor.getString(2),
            cursor.getString(3),
            cursor.getString(4),
            cursor.getString(5),
            cursor.getString(6),
            cursor.getString(7),
            cursor.getString(8),
            cursor.getString(9),
            cursor.getString(10),
            cursor.getString(11),
            cursor.getString(12),
            cursor.getString(13),
            cursor.getString(14),
            cursor.getString(15),
            cursor.getString(16),
            cursor.getString(17),
            cursor.getString(18),
            cursor.getString(19),
            cursor.getString(20),
            cursor.getString(21),
        )
    }

    /**
     * Needs no renamed lambda parameters, because this overload takes no arguments that could be
     * shadowed.
     */
    public fun selectMember(): Query<OrganizationUser> = selectMember { _id, accountKey, serverId,
            email, name, account, code, photo, tels, mobiles, jobPosition, displayName,
            relations, imAddress, employee, metaData, aliases, notes, keywords, websites,
            rawEmails, address ->
        OrganizationUser(_id, accountKey, serverId, email, name, account, code, photo, tels, mobiles,
                jobPosition, displayName, relations, imAddress, employee, metaData, aliases, notes,
                keywords, websites, rawEmails, address)
    }

    /**
     * The parameter is named after its type, so inside this body OrganizationUser refers to the
     * argument.
     */
    public fun insert(OrganizationUser: OrganizationUser): QueryResult<Long> {
        // _id is not in the column list, so whatever value the argument carries for it is not
        // written. The 21 named columns match the 21 placeholders and the parameter count passed
        // to execute.
        val result = driver.execute(692_652_350, """
            |INSERT INTO OrganizationUser
            |(
            |    accountKey, serverId, email, name, account, code, photo, tels, mobiles, jobPosition, displayName, relations, imAddress, employee, metaData, aliases, notes, keywords, websites,rawEmails, address
            |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
            """.trimMargin(), 21) {
            // Bind indexes are zero-based and follow the column list order, so index 0 is
            // accountKey and index 20 is address. Inserting or reordering a column means
            // renumbering every later bind.
            bindLong(0, OrganizationUser.accountKey)
            bindString(1, OrganizationUser.serverId)
            bindString(2, OrganizationUser.email)
            bindString(3, OrganizationUser.name)
            bindString(4, OrganizationUser.account)
            bindString(5, OrganizationUser.code)
            bindString(6, OrganizationUser.photo)
            bindString(7, OrganizationUser.tels)
            bindString(8, OrganizationUser.mobiles)
            bindString(9, OrganizationUser.jobPosition)
            bindString(10, OrganizationUser.displayName)
            bindString(11, OrganizationUser.relations)
            bindString(12, OrganizationUser.imAddress)
            bindString(13, OrganizationUser.employee)
            bindString(14, OrganizationUser.metaData)
            bindString(15, OrganizationUser.aliases)
            bindString(16, OrganizationUser.notes)
            bindString(17, OrganizationUser.keywords)
            bindString(18, OrganizationUser.websites)
            // rawEmails sits at index 19 even though the SQL text has no space before it, because
            // the order in the column list is what counts.
            bindString(19, OrganizationUser.rawEmails)
            bindString(20, OrganizationUser.address)
        }
        // Runs only after execute returns, so a statement that throws sends no notification. It
        // uses the same identifier as the execute call, and emitting the table name reaches the
        // listeners that the inner Query classes registered.
        notifyQueries(692_652_350) { emit ->
            emit("OrganizationUser")
        }
        return result
    }

    /**
     * Deletes every row and passes 0 parameters with no binder. The returned QueryResult carries
     * the driver's affected-row result.
     */
    public fun deleteAll(): QueryResult<Long> {
        val result = driver.execute(1_809_090_385, """DELETE FROM OrganizationUser""", 0)
        // Without this call, any live selectMember, countMember, getMember or searchMember query
        // would keep showing the deleted rows.
        notifyQueries(1_809_090_385) { emit ->
            emit("OrganizationUser")
        }
        return result
    }

    /**
     * Declared inner so it can reach the outer driver. It keeps rawEmails as a field, so every
     * re-execution after a notification binds the same pattern.
     */
    private inner class GetMemberQuery<out T : Any>(
        public val rawEmails: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * Listeners attach by table name, the same key insert and deleteAll emit, which is how
         * writes reach this query.
         */
        override fun addListener(listener: Listener) {
            driver.addListener("OrganizationUser", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("OrganizationUser", listener = listener)
        }

        /**
         * Runs the SQL again on each execute call, with one parameter. The caller-supplied mapper
         * receives the cursor, and the constructor's row mapper is applied by the Query base
         * class.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(-1_508_893_461, """
        |SELECT OrganizationUser._id, OrganizationUser.accountKey, OrganizationUser.serverId, OrganizationUser.email, OrganizationUser.name, OrganizationUser.account, OrganizationUser.code, OrganizationUser.photo, OrganizationUser.tels, OrganizationUser.mobiles, OrganizationUser.jobPosition, OrganizationUser.displayName, OrganizationUser.relations, OrganizationUser.imAddress, OrganizationUser.employee, OrganizationUser.metaData, OrganizationUser.aliases, OrganizationUser.notes, OrganizationUser.keywords, OrganizationUser.websites, OrganizationUser.rawEmails, OrganizationUser.address FROM OrganizationUser WHERE rawEmails LIKE ?
        """.trimMargin(), mapper, 1) {
            // Index 0 fills the single LIKE placeholder on rawEmails.
            bindString(0, rawEmails)
        }

        /**
         * Names the query in the form file:label.
         */
        override fun toString(): String = "OrganizationUser.sq:getMember"
    }

    /**
     * Holds both patterns as fields so re-runs after table notifications use the original
     * arguments. It is registered on the same table key as the other queries.
     */
    private inner class SearchMemberQuery<out T : Any>(
        public val rawEmails: String,
        public val displayName: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("OrganizationUser", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("OrganizationUser", listener = listener)
        }

        /**
         * The OR returns a row matching either pattern once, not twice. With rawEmails "%a%" and
         * displayName "%b%", a row matching both still appears a single time.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(-1_715_368_665, """
        |SELECT OrganizationUser._id, OrganizationUser.accountKey, OrganizationUser.serverId, OrganizationUser.email, OrganizationUser.name, OrganizationUser.account, OrganizationUser.code, OrganizationUser.photo, OrganizationUser.tels, OrganizationUser.mobiles, OrganizationUser.jobPosition, OrganizationUser.displayName, OrganizationUser.relations, OrganizationUser.imAddress, OrganizationUser.employee, OrganizationUser.metaData, OrganizationUser.aliases, OrganizationUser.notes, OrganizationUser.keywords, OrganizationUser.websites, OrganizationUser.rawEmails, OrganizationUser.address FROM OrganizationUser WHERE rawEmails LIKE ? OR displayName LIKE ?
        """.trimMargin(), mapper, 2) {
            // Bind order must match placeholder order: index 0 is the rawEmails LIKE and index 1
            // is the displayName LIKE. Swapping them would search each column with the other's
            // pattern.
            bindString(0, rawEmails)
            bindString(1, displayName)
        }

        override fun toString(): String = "OrganizationUser.sq:searchMember"
    }
}
