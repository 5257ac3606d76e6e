/*
 * Lets protocol commands report to a listener, with a do-nothing default.
 */
package com.brivirix.hd3.api.base.protocol.command

/** Told about a protocol command as it runs; [NoNotifier] when no one listens. */
interface CommandNotifier {
    object NoNotifier : CommandNotifier
}
