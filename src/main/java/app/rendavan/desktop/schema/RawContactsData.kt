/*
 * Holds one row of the RawContactsData table as read by RawContactsDataQueries: the row id, a raw
 * contact id, a mime type, and fifteen nullable text columns data1 to data15.
 */
package app.rendavan.desktop.schema

public data class RawContactsData(
  public val _id: Long,
  public val rawContactId: Long?,
  public val mimeType: String?,
  public val data1: String?,
  public val data2: String?,
  public val data3: String?,
  public val data4: String?,
  public val data5: String?,
  public val data6: String?,
  public val data7: String?,
  public val data8: String?,
  public val data9: String?,
  public val data10: String?,
  public val data11: String?,
  public val data12: String?,
  public val data13: String?,
  public val data14: String?,
  public val data15: String?,
)
