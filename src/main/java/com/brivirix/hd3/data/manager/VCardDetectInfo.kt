/*
 * Holds a detected vCard type, its optional charset and its version.
 */
package com.brivirix.hd3.data.manager

import com.brivirix.hd3.domain.manager.VCardVersion

data class VCardDetectInfo(public val type: Int, val charset: String?, val version: VCardVersion)
