package com.brivirix.hd3.api.gsuite.ops

import android.content.Context
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.model.drive.CloudShareLink
import com.brivirix.hd3.domain.model.drive.DriveUploadFile
import com.brivirix.hd3.domain.model.drive.StorageType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** Uploads files to the user's Google Drive and shares each with anyone who has the link. */
class GmailUploadFileOperation(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    GoogleOperation(context, account, commandAlarm, domainFactory) {

    val results = arrayListOf<CloudShareLink>()

    /** True when every file was uploaded and shared; the links made are in [results]. */
    fun execute(items: List<DriveUploadFile>): Boolean {
        var all = true
        for (item in items) {
            try {
                val metadata = JSONObject().put("name", item.displayName)
                val body = MultipartBody.Builder().setType("multipart/related".toMediaTypeOrNull()!!)
                    .addPart(metadata.toString().toRequestBody(JSON))
                    .addPart(item.file.asRequestBody((item.mimeType ?: "application/octet-stream").toMediaTypeOrNull()))
                    .build()
                val file = call("POST", "$baseUrl/upload/drive/v3/files?uploadType=multipart&fields=id,name,size,webViewLink", body)
                call("POST", "$baseUrl/drive/v3/files/${file.getString("id")}/permissions",
                    json(JSONObject().put("role", "reader").put("type", "anyone")))
                results.add(CloudShareLink(file.optString("name", item.displayName), file.optString("webViewLink"),
                    file.optLong("size", item.file.length()), StorageType.GoogleDrive))
            } catch (e: Exception) {
                all = false
            }
        }
        return all
    }
}
