/*
 * The generated equals and hashCode compare serverCert by array reference, not by content.
 */
package app.rendavan.desktop.schema

data class ForServerCert(
    val serverCert: ByteArray?
)
