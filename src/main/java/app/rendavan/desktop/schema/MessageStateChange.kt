/*
 * Holds one row's values, pairing old and new read, favorite, category, flag subject and flag type
 * columns. The package's three row mappers build it by passing all 24 columns positionally, in
 * declaration order.
 */
package app.rendavan.desktop.schema

/**
 * The mappers call this constructor positionally, so reordering properties here silently swaps
 * same-typed columns unless every mapper changes to match.
 */
public data class MessageStateChange(
    public val _id: Long,
    public val messageKey: Long?,
    public val messageServerId: String?,
    public val accountKey: Long?,
    public val status: Long?,
    public val tryCount: Long,
    public val mailboxId: Long?,
    public val oldFlagRead: Long?,
    public val newFlagRead: Long?,
    public val oldFlagFavorite: Long?,
    public val newFlagFavorite: Long?,
    public val oldCategory: String?,
    public val flagStartTime: Long?,
    public val flagDueTime: Long?,
    public val flagCompleteTime: Long?,
    public val flagReminder: Long?,
    public val newCategory: String?,
    public val oldFlagSubject: String?,
    public val newFlagSubject: String?,
    public val oldFlagType: String?,
    public val newFlagType: String?,
    public val remoteMessage: Long,
    public val draftModifiedFlags: Long,
    public val draftDeletedAttFileReference: String?,
)
