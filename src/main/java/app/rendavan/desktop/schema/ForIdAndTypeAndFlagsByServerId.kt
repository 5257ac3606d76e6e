/*
 * Groups an _id with its type and flags, all non-null.
 */
package app.rendavan.desktop.schema

data class ForIdAndTypeAndFlagsByServerId(val _id: Long, val type: Long, val flags: Long)
