/*
 * Holds one server id string that may be null, compared by value as a data class.
 */
package app.rendavan.desktop.schema

data class ForServerIdByType(val serverId: String?)
