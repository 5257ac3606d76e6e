/*
 * Reads, inserts and deletes RawContactsData rows through a SqlDriver, turning each row of SELECT
 * * into a RawContactsData by column position 0 to 17. Each read returns a Query object whose
 * execute builds and binds the SQL, and whose listeners are registered on the RawContactsData
 * table name. Every write ends with notifyQueries emitting that same table name, so any live Query
 * built here is told to re-run after an insert or delete. Queries that take a collection build
 * their placeholder list at execute time, so they pass a null statement identifier instead of a
 * fixed one.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Gets driver and the notify and transaction helpers from TransacterImpl and keeps no other state
 * of its own.
 */
public class RawContactsDataQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Generic form where the caller's mapper receives the eighteen columns in table order. The !! on
   * _id makes a null _id throw NullPointerException while reading. Rows come back in no set order
   * because this SQL has no ORDER BY.
   */
  public fun <T : Any> getContactDataByContactIdAndMimeTypes(
    rawContactId: Long?,
    mimeType: Collection<String>,
    mapper: (
      _id: Long,
      rawContactId: Long?,
      mimeType: String?,
      data1: String?,
      data2: String?,
      data3: String?,
      data4: String?,
      data5: String?,
      data6: String?,
      data7: String?,
      data8: String?,
      data9: String?,
      data10: String?,
      data11: String?,
      data12: String?,
      data13: String?,
      data14: String?,
      data15: String?,
    ) -> T,
  ): Query<T> = GetContactDataByContactIdAndMimeTypesQuery(rawContactId, mimeType) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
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
    )
  }

  /**
   * Same query with the RawContactsData constructor as mapper, whose parameter order matches the
   * column order.
   */
  public fun getContactDataByContactIdAndMimeTypes(
    rawContactId: Long?,
    mimeType: Collection<String>,
  ): Query<RawContactsData> = getContactDataByContactIdAndMimeTypes(rawContactId, mimeType, ::RawContactsData)

  /** The data rows of the listed mime types of every listed raw contact. */
  public fun getContactDataByContactIdsAndMimeTypes(
    rawContactId: Collection<Long>,
    mimeType: Collection<String>,
  ): Query<RawContactsData> = GetContactDataByContactIdsAndMimeTypesQuery(rawContactId, mimeType, ::rawContactsDataRow)

  /**
   * The ten selectors below differ only in the fixed mime type string and the label shown by
   * toString, and all share DataForRawContactQuery and its SQL.
   */
  public fun selectNameDataForRawContact(
    rawContactId: Long?,
  ): Query<RawContactsData> = DataForRawContactQuery("selectNameDataForRawContact", rawContactId, "virtual_name", ::rawContactsDataRow)

  public fun selectPhoneDataForRawContact(
    rawContactId: Long?,
  ): Query<RawContactsData> = DataForRawContactQuery("selectPhoneDataForRawContact", rawContactId, "virtual_phone", ::rawContactsDataRow)

  public fun selectEmailDataForRawContact(
    rawContactId: Long?,
  ): Query<RawContactsData> = DataForRawContactQuery("selectEmailDataForRawContact", rawContactId, "virtual_email", ::rawContactsDataRow)

  public fun selectOrganizationDataForRawContact(
    rawContactId: Long?,
  ): Query<RawContactsData> = DataForRawContactQuery("selectOrganizationDataForRawContact", rawContactId, "virtual_organization", ::rawContactsDataRow)

  public fun selectImAddressDataForRawContact(
    rawContactId: Long?,
  ): Query<RawContactsData> = DataForRawContactQuery("selectImAddressDataForRawContact", rawContactId, "virtual_imAddress", ::rawContactsDataRow)

  public fun selectWebDataForRawContact(
    rawContactId: Long?,
  ): Query<RawContactsData> = DataForRawContactQuery("selectWebDataForRawContact", rawContactId, "virtual_web", ::rawContactsDataRow)

  public fun selectDateDataForRawContact(
    rawContactId: Long?,
  ): Query<RawContactsData> = DataForRawContactQuery("selectDateDataForRawContact", rawContactId, "virtual_eventDate", ::rawContactsDataRow)

  public fun selectAddressDataForRawContact(
    rawContactId: Long?,
  ): Query<RawContactsData> = DataForRawContactQuery("selectAddressDataForRawContact", rawContactId, "virtual_address", ::rawContactsDataRow)

  public fun selectRelationDataForRawContact(
    rawContactId: Long?,
  ): Query<RawContactsData> = DataForRawContactQuery("selectRelationDataForRawContact", rawContactId, "virtual_relation", ::rawContactsDataRow)

  public fun selectNoteDataForRawContact(
    rawContactId: Long?,
  ): Query<RawContactsData> = DataForRawContactQuery("selectNoteDataForRawContact", rawContactId, "virtual_note", ::rawContactsDataRow)

  /**
   * Deletes the given mime types of one raw contact; a null rawContactId matches rows whose
   * rawContactId is NULL because the SQL uses IS rather than =.
   */
  public fun deleteContactDataByMimeTypes(
    rawContactId: Long?,
    mimeType: Collection<String>,
  ) {
    // For two mime types this yields a two-placeholder list, and the statement below then takes 1
    // + 2 = 3 parameters.
    val mimeTypeIndexes = createArguments(count = mimeType.size)
    // The identifier is null because the SQL text changes with the number of mime types, so no
    // single prepared statement can be cached for it.
    driver.execute(null, """
        |DELETE FROM RawContactsData WHERE rawContactId IS ? AND mimeType IN $mimeTypeIndexes
        """.trimMargin(), 1 + mimeType.size) {
      // Index 0 takes rawContactId, and the mime types follow from index 1 in iteration order,
      // matching the placeholders from left to right.
      var index = 0
      bindLong(index++, rawContactId)
      mimeType.forEach { bindString(index++, it) }
    }
    // Notifies listeners on the RawContactsData table, which every Query in this class registers
    // on, so live reads re-execute.
    notifyQueries(918212607) { emit ->
      emit("RawContactsData")
    }
  }

  /**
   * Removes every data row of one raw contact whatever its mime type; null matches NULL rows
   * through IS.
   */
  public fun deleteAllContactData(
    rawContactId: Long?,
  ) {
    driver.execute(1266404573, """
        |DELETE FROM RawContactsData WHERE rawContactId IS ?
        """.trimMargin(), 1) {
      bindLong(0, rawContactId)
    }
    notifyQueries(1266404573) { emit ->
      emit("RawContactsData")
    }
  }

  /**
   * Adds one row; _id is not in the column list, so this method never sets it.
   */
  public fun insertRawContactData(
    rawContactId: Long?,
    mimeType: String?,
    data1: String?,
    data2: String?,
    data3: String?,
    data4: String?,
    data5: String?,
    data6: String?,
    data7: String?,
    data8: String?,
    data9: String?,
    data10: String?,
    data11: String?,
    data12: String?,
    data13: String?,
    data14: String?,
    data15: String?,
  ) {
    // Seventeen parameters: rawContactId at 0, mimeType at 1, and dataN at index N + 1, so data15
    // lands at 16.
    driver.execute(293635156, """
        |INSERT INTO RawContactsData (rawContactId, mimeType, data1, data2, data3, data4, data5, data6, data7, data8, data9, data10, data11, data12, data13, data14, data15)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 17) {
      bindLong(0, rawContactId)
      bindString(1, mimeType)
      bindString(2, data1)
      bindString(3, data2)
      bindString(4, data3)
      bindString(5, data4)
      bindString(6, data5)
      bindString(7, data6)
      bindString(8, data7)
      bindString(9, data8)
      bindString(10, data9)
      bindString(11, data10)
      bindString(12, data11)
      bindString(13, data12)
      bindString(14, data13)
      bindString(15, data14)
      bindString(16, data15)
    }
    notifyQueries(293635156) { emit ->
      emit("RawContactsData")
    }
  }

  /**
   * Shared row mapper for the non-generic queries; positions 0 to 17 assume SELECT * returns _id,
   * rawContactId, mimeType, data1 to data15 in that order, and a null _id throws.
   */
  private fun rawContactsDataRow(cursor: SqlCursor): RawContactsData = RawContactsData(
    cursor.getLong(0)!!,
    cursor.getLong(1),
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
  )

  /**
   * Matches any of several raw contacts against any of several mime types, and is re-run through
   * its table listener whenever a write here notifies.
   */
  private inner class GetContactDataByContactIdsAndMimeTypesQuery<out T : Any>(
    public val rawContactId: Collection<Long>,
    public val mimeType: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("RawContactsData", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("RawContactsData", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // For example, rawContactId [3, 7] and mimeType [a, b] give two two-placeholder lists and
      // four parameters, bound as 3, 7, a, b at indexes 0 to 3.
      val rawContactIdIndexes = createArguments(count = rawContactId.size)
      val mimeTypeIndexes = createArguments(count = mimeType.size)
      // ORDER BY rawContactId, _id keeps each contact's rows together and in id order; the
      // identifier is null because the placeholder count varies.
      return driver.executeQuery(null, """
        |SELECT * FROM RawContactsData
        |WHERE rawContactId IN $rawContactIdIndexes AND mimeType IN $mimeTypeIndexes
        |ORDER BY rawContactId, _id
        """.trimMargin(), mapper, rawContactId.size + mimeType.size) {
        // A single counter runs through both collections, so the mime type bindings start right
        // after the last raw contact id.
        var index = 0
        rawContactId.forEach { bindLong(index++, it) }
        mimeType.forEach { bindString(index++, it) }
      }
    }

    override fun toString(): String = "RawContactsData.sq:getContactDataByContactIdsAndMimeTypes"
  }

  /** The data rows of one mime type of a raw contact; [label] names the query it serves. */
  private inner class DataForRawContactQuery<out T : Any>(
    private val label: String,
    public val rawContactId: Long?,
    public val mimeType: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers on the table name that every write's notifyQueries call in this class emits.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("RawContactsData", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("RawContactsData", listener = listener)
    }

    /**
     * All ten selectors share this identifier, which fits because their SQL text is identical and
     * only the bound mime type changes. IS lets a null rawContactId match NULL rows, while
     * mimeType = ? only matches an equal mime type.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1747071590, """
        |SELECT * FROM RawContactsData
        |WHERE rawContactId IS ? AND mimeType = ?
        |ORDER BY _id
        """.trimMargin(), mapper, 2) {
        bindLong(0, rawContactId)
        bindString(1, mimeType)
    }

    /**
     * The label keeps each selector distinct in debug text even though they share this class.
     */
    override fun toString(): String = "RawContactsData.sq:$label"
  }

  /**
   * Backs the generic single-contact query; unlike the multi-contact query it applies no ORDER BY.
   */
  private inner class GetContactDataByContactIdAndMimeTypesQuery<out T : Any>(
    public val rawContactId: Long?,
    public val mimeType: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("RawContactsData", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("RawContactsData", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // The placeholder list is built on each execute, so its count matches mimeType.size at the
      // time of the call.
      val mimeTypeIndexes = createArguments(count = mimeType.size)
      return driver.executeQuery(null, """
        |SELECT * FROM RawContactsData
        |WHERE rawContactId IS ? AND mimeType IN $mimeTypeIndexes
        """.trimMargin(), mapper, 1 + mimeType.size) {
        // Index 0 is the raw contact id and the mime types fill indexes 1 to mimeType.size, the
        // same layout as deleteContactDataByMimeTypes.
        var index = 0
        bindLong(index++, rawContactId)
        mimeType.forEach { bindString(index++, it) }
      }
    }

    override fun toString(): String = "RawContactsData.sq:getContactDataByContactIdAndMimeTypes"
  }
}
