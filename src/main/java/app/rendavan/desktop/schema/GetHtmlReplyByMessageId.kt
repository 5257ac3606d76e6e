/*
 * Holds one nullable HTML reply string in a data class, so instances compare by value.
 */
package app.rendavan.desktop.schema

data class GetHtmlReplyByMessageId(val htmlReply: String?)
