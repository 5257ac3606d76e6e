/*
 * The socket security of a detected server: SSL from the start, or StartTls.
 */
package com.brivirix.hd3.domain.model.nfal

enum class NFALAutoDetectSocketType { SSL, StartTls }
