/*
 * Immutable row of the GraphMetaData table, with nullable flags, internetMessageId and focused.
 */
package app.rendavan.desktop.schema

data class GraphMetaData (
    val _id : Long,
    val accountKey: Long ,
    val mailboxKey: Long ,
    val graphId:String ,
    val flags : Long?,
    val internetMessageId: String?,
    val focused : Long?,


    )
