/*
 * Wraps one sync server id that may be null, compared and hashed by value.
 */
package app.rendavan.desktop.schema

data class ForServerIdsByAccountKeyAndServerIds(val syncServerId: String?)
