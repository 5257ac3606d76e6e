/*
 * Signature row value: uid, title, timestamp, order and flag columns are required; data, snippet,
 * email, serverId and images may be null.
 */
package app.rendavan.desktop.schema

public data class Signature(
    public val _id: Long,
    public val uid: String,
    public val signatureTitle: String,
    public val signatureData: String?,
    public val snippet: String?,
    public val email: String?,
    public val timestamp: Long,
    public val orderId: Long,
    public val flags: Long,
    public val serverId: String?,
    public val defaultFlag: Long,
    public val deleteFlag: Long,
    public val dirty: Long,
    public val images: String?,
)
