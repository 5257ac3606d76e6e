/*
 * Pairs text and HTML content strings; either or both may be null.
 */
package app.rendavan.desktop.schema

data class ForTextAndHtmlByMessageId(val textContent: String?, val htmlContent: String?)
