/*
 * Pairs a non-null _id with a non-null arg1 Long, so neither needs null checks.
 */
package app.rendavan.desktop.schema

data class ForIdAndArg1ByCommandType(
    val _id: Long,
    val arg1: Long
)
