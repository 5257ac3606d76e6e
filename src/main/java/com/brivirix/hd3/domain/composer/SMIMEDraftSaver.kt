/*
 * Interface pairing a canSave check with draftSave, which takes a nullable Uri and may throw
 * MessagingException.
 */
package com.brivirix.hd3.domain.composer

import android.net.Uri

import com.brivirix.hd3.domain.exception.MessagingException

/**
 * Saves a draft in its S/MIME form.
 */
interface SMIMEDraftSaver {
    fun canSave(): Boolean
    @Throws(MessagingException::class)
    fun draftSave(netDraftUri: Uri?)
}
