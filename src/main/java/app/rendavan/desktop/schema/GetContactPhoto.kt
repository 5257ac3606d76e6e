/*
 * Holds a nullable photo byte array and its size; data-class equality compares the array by
 * reference, not content.
 */
package app.rendavan.desktop.schema

data class GetContactPhoto(val pictureBytes: ByteArray?, val pictureSize: Long?)
