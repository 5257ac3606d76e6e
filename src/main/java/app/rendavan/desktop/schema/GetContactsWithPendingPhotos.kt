/*
 * Pairs a non-null row id with a contact's nullable picture URL.
 */
package app.rendavan.desktop.schema

data class GetContactsWithPendingPhotos(val _id: Long, val pictureUrl: String?)
