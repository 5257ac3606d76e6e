/*
 * Wraps one nullable HTML content string; callers must handle null.
 */
package app.rendavan.desktop.schema

data class GetHtmlBodyMessageId(val htmlContent: String?)
