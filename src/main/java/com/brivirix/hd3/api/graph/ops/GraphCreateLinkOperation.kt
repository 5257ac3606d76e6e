/*
 * Puts a local file into the Attachments folder of the user's OneDrive with one PUT. A POST on the
 * new item's id then asks for an anonymous view link. The second call needs the id returned by the
 * first. The link and the name and size reported for the upload become a CloudShareLink.
 */
package com.brivirix.hd3.api.graph.ops

import android.content.Context
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.model.cloudstorage.AttachmentLinkShareOptions
import com.brivirix.hd3.domain.model.drive.CloudShareLink
import com.brivirix.hd3.domain.model.drive.DriveUploadFile
import com.brivirix.hd3.domain.model.drive.StorageType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject
import java.net.URLEncoder

/** Uploads a file to the user's OneDrive and makes a view link to it. */
class GraphCreateLinkOperation(
    context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory,
    private val shareOptions: AttachmentLinkShareOptions?,
) : GraphOperation(context, account, commandAlarm, domainFactory) {

    fun execute(item: DriveUploadFile): CloudShareLink {
        // URLEncoder turns spaces into '+', which a path segment would keep as a literal plus, so
        // they become %20: "my file.pdf" gives "my%20file.pdf".
        val name = URLEncoder.encode(item.displayName, "UTF-8").replace("+", "%20")
        // conflictBehavior=rename has the server choose a new name rather than overwrite a file of
        // the same name. That is why the name is read back from the response.
        val uploaded = call(
            "PUT", "$baseUrl/me/drive/root:/Attachments/$name:/content?@microsoft.graph.conflictBehavior=rename",
            item.file.asRequestBody((item.mimeType ?: "application/octet-stream").toMediaTypeOrNull())
        )
        val request = JSONObject().put("type", "view").put("scope", "anonymous")
        // An expiry is added only when share options carry one; otherwise the request has no
        // expirationDateTime.
        shareOptions?.viewingExpireDate?.let { request.put("expirationDateTime", it) }
        // No exception is caught here, so a failed upload or link call reaches the caller.
        val link = call("POST", "$baseUrl/me/drive/items/${uploaded.getString("id")}/createLink", json(request))
        // Name and size fall back to the local values when the upload response lacks them.
        return CloudShareLink(
            uploaded.optString("name", item.displayName),
            link.getJSONObject("link").getString("webUrl"),
            uploaded.optLong("size", item.file.length()),
            StorageType.OneDrive,
        )
    }
}
