/*
 * Declares only a waiting call and a stop call.
 */
package com.brivirix.hd3.domain.manager

interface WaitForConnection {
    fun waiting()
    fun stop()
}
