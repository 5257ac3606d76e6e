/*
 * Wraps one nullable srvMessageId string in a data class that compares by value.
 */
package app.rendavan.desktop.schema

data class GetInternetMessageIds(val srvMessageId: String?)
