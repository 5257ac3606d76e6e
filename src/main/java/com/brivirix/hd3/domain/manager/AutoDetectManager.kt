/*
 * Finds the server for an email address, or returns null.
 */
package com.brivirix.hd3.domain.manager

interface AutoDetectManager {
    fun findServer(email: String): AutoDetectResult?
}
