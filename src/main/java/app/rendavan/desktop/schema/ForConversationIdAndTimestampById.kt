/*
 * Pairs a nullable conversationId with a nullable timeStamp as one immutable value.
 */
package app.rendavan.desktop.schema

data class ForConversationIdAndTimestampById(val conversationId: String?, val timeStamp: Long?)
