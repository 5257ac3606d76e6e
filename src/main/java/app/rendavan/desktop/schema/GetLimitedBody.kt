/*
 * Pairs nullable text and html strings, and either one may be null independently of the other.
 */
package app.rendavan.desktop.schema

data class GetLimitedBody(val text: String?, val html: String?)
