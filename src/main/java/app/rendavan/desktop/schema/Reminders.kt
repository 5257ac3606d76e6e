package app.rendavan.desktop.schema

/**
 * A single alarm or reminder.
 */
public data class Reminders(
  /**
   * The unique ID for this reminder.
   */
  public val _id: Long,
  /**
   * The ID of the event this reminder belongs to.
   */
  public val eventId: Long?,
  public val minutes: Long?,
  public val method: Long,
)
