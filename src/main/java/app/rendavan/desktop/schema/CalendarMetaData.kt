package app.rendavan.desktop.schema

/**
 * Calendar metadata of the desktop client stored in the database.
 */
public data class CalendarMetaData(
  public val _id: Long,
  /**
   * The local timezone of the desktop client.
   */
  public val local_timezone: String?,
  public val min_instance: Long?,
  public val max_instance: Long?,
)
