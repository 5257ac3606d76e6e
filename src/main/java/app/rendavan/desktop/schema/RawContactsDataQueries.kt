package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class RawContactsDataQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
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

  public fun getContactDataByContactIdAndMimeTypes(
    rawContactId: Long?,
    mimeType: Collection<String>,
  ): Query<RawContactsData> = getContactDataByContactIdAndMimeTypes(rawContactId, mimeType, ::RawContactsData)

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
      val mimeTypeIndexes = createArguments(count = mimeType.size)
      return driver.executeQuery(null, """
        |SELECT * FROM RawContactsData
        |WHERE rawContactId IS ? AND mimeType IN $mimeTypeIndexes
        """.trimMargin(), mapper, 1 + mimeType.size) {
        var index = 0
        bindLong(index++, rawContactId)
        mimeType.forEach { bindString(index++, it) }
      }
    }

    override fun toString(): String = "RawContactsData.sq:getContactDataByContactIdAndMimeTypes"
  }
}
