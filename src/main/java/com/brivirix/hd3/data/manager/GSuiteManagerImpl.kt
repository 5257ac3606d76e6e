/*
 * Uploads files for an account to cloud storage through a GmailUploadFileOperation built with no
 * alarm, and returns the share links that operation gathered.
 */
package com.brivirix.hd3.data.manager

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.gsuite.ops.GmailUploadFileOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.manager.GSuiteManager
import com.brivirix.hd3.domain.model.drive.CloudShareLink
import com.brivirix.hd3.domain.model.drive.DriveUploadFile

class GSuiteManagerImpl(val context: Context, val domainFactory: DomainFactory) : GSuiteManager {
    override suspend fun uploadDrive(account: AccountEntity, items: List<DriveUploadFile>): List<CloudShareLink>? {
        val operation = GmailUploadFileOperation(context, account, CommandAlarm.NoAlarm(), domainFactory)
        val result = operation.execute(items)
        // The boolean from execute is only logged, next to the request and response counts; the
        // caller gets the operation's results list whatever that flag was.
        LogTimber.i("upload result :%b [request size:%d, response size:%d]", result, items.size, operation.results.size)
        return operation.results
    }

}
