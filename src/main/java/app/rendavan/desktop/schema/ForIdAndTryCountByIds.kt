/*
 * Pairs an _id with a tryCount that may be null.
 */
package app.rendavan.desktop.schema

data class ForIdAndTryCountByIds(val _id: Long, val tryCount: Long?)
