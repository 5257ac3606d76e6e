/*
 * Has the same single nullable srvMessageId field as GetInternetMessageIds, but is a separate type
 * that never equals it.
 */
package app.rendavan.desktop.schema

data class GetInternetMessageIdsByIds(val srvMessageId: String?)
