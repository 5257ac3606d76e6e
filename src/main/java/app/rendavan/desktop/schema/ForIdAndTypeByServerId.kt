/*
 * Pairs an _id with a type; neither value can be null.
 */
package app.rendavan.desktop.schema

data class ForIdAndTypeByServerId(val _id: Long, val type: Long)
