/*
 * Declares account-scoped Graph calls: uploadOneDrive with share links, alias listing, API and
 * access token checks, and creating, updating and deleting online meetings. None of these
 * functions suspends.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.model.OnlineMeetingArg
import com.brivirix.hd3.domain.model.OnlineMeetingResult
import com.brivirix.hd3.domain.model.cloudstorage.AttachmentLinkShareOptions
import com.brivirix.hd3.domain.model.drive.CloudShareLink
import com.brivirix.hd3.domain.model.drive.DriveUploadFile

interface GraphManager {
    /**
     * Unlike the other calls, this result list is not nullable, and shareOptions may be null.
     */
    fun uploadOneDrive(account: AccountEntity, items: List<DriveUploadFile>, shareOptions: AttachmentLinkShareOptions?): List<CloudShareLink>
    fun aliasList(account: AccountEntity): List<String>
    fun checkGraphApi(account: AccountEntity): Boolean
    /**
     * This is the only call that also takes the HostAuthEntity of the account.
     */
    fun checkAccessToken(account: AccountEntity, hostAuth: HostAuthEntity): Boolean
    fun deleteOnlineMeeting(account: AccountEntity, meetingId: String): Boolean
    /**
     * Create and update both take an OnlineMeetingArg and may return null. Delete needs only the
     * meeting id and returns a Boolean.
     */
    fun createOnlineMeeting(account: AccountEntity, request: OnlineMeetingArg): OnlineMeetingResult?
    fun updateOnlineMeeting(account: AccountEntity, request: OnlineMeetingArg): OnlineMeetingResult?
}
