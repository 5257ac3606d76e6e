/*
 * Wraps one nullable String, protocolSearchInfo, with generated equality and copy.
 */
package app.rendavan.desktop.schema

data class ForProtocolSearchInfoById(
    val protocolSearchInfo: String?
)
