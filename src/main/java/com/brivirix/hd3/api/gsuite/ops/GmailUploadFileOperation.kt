/*
 * For each file, creates a Drive file with its content, makes it readable by anyone with the link,
 * and adds a share link to results. A file that fails is skipped and makes the result false, but
 * the remaining files are still processed.
 */
package com.brivirix.hd3.api.gsuite.ops

import android.content.Context
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.model.drive.CloudShareLink
import com.brivirix.hd3.domain.model.drive.DriveUploadFile
import com.brivirix.hd3.domain.model.drive.StorageType
import com.google.api.client.http.FileContent
import com.google.api.services.drive.model.File
import com.google.api.services.drive.model.Permission

/** Uploads files to the user's Google Drive and shares each with anyone who has the link. */
class GmailUploadFileOperation(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    GoogleOperation(context, account, commandAlarm, domainFactory) {

    /**
     * Links accumulate across calls to execute; nothing here clears them.
     */
    val results = arrayListOf<CloudShareLink>()

    /** True when every file was uploaded and shared; the links made are in [results]. */
    fun execute(items: List<DriveUploadFile>): Boolean {
        var all = true
        for (item in items) {
            try {
                // A null MIME type uploads as application/octet-stream.
                val content = FileContent(item.mimeType ?: "application/octet-stream", item.file)
                // Only id, name, size and webViewLink come back, which is all the link needs.
                val file = drive().files().create(File().setName(item.displayName), content)
                    .setFields("id,name,size,webViewLink").execute()
                // If sharing fails, the uploaded file stays on Drive but gets no link in results.
                drive().permissions().create(file.id, Permission().setRole("reader").setType("anyone")).execute()
                results.add(CloudShareLink(file.name ?: item.displayName, file.webViewLink.orEmpty(),
                    file.getSize() ?: item.file.length(), StorageType.GoogleDrive))
            } catch (e: Exception) {
                all = false
            }
        }
        return all
    }
}
