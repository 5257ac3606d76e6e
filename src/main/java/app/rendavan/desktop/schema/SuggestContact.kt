/*
 * Value-compared holder of eight row fields; every field except _id may be null.
 */
package app.rendavan.desktop.schema

data class SuggestContact(val _id:Long,val accountKey:Long?,val personal:String?,val emailAddress:String?,val vip:Long?,val rank:Long?,val replyFlag:Long?,val downloadFlag:Long?)
