/*
 * Declares uploadDrive, a suspending upload of DriveUploadFile items for one account that yields
 * CloudShareLink values, or null in place of the whole list.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.model.drive.CloudShareLink
import com.brivirix.hd3.domain.model.drive.DriveUploadFile

interface GSuiteManager {
    suspend fun uploadDrive(account: AccountEntity, items: List<DriveUploadFile>): List<CloudShareLink>?
}
