/*
 * Holds one nullable deviceId string; equality and hashing compare only that field.
 */
package app.rendavan.desktop.schema

data class ForDeviceIdByHostAuthRecvKey(
    val deviceId: String?
)
