/*
 * Wraps a single nullable _sync_id string; absence is represented as null.
 */
package app.rendavan.desktop.schema

data class GetEventBySyncId(val _sync_id: String?)
