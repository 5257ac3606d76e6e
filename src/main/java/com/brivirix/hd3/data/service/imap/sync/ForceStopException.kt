/*
 * A plain exception type with no message or cause of its own.
 */
package com.brivirix.hd3.data.service.imap.sync

class ForceStopException : Exception()
