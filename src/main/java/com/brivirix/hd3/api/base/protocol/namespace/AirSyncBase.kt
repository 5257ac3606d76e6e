/*
 * Maps AirSyncBase body types to the codes used on the wire, read through value().
 */
package com.brivirix.hd3.api.base.protocol.namespace

/** The AirSyncBase namespace of the Exchange protocols: body types. */
object AirSyncBase {
    enum class TypeElement(private val code: String) {
        PLAIN_TEXT("1"),
        HTML("2"),
        RTF("3"),
        MIME("4");

        fun value(): String = code
    }
}
