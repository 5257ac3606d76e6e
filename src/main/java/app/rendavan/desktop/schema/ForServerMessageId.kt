/*
 * Wraps one server message id string that may be null, compared by value.
 */
package app.rendavan.desktop.schema

data class ForServerMessageId(val srvMessageId: String?)
