/*
 * One auto-detect step that maps an email address to a result or null.
 */
package com.brivirix.hd3.domain.manager

interface BaseAutoDetectHandler {
    fun autoDetect(email: String): AutoDetectResult?
}
