/*
 * Gives each top-level protocol document element a name for logging.
 */
package com.brivirix.hd3.api.base.protocol.namespace

/** The top element of a protocol command or response document, as the protocol log names it. */
interface TopLevelElement {
    val name: String
}
