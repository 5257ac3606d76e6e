/*
 * Declares the Gigapod cloud storage calls: sign in and out, browse folders and files by node,
 * download a file, fetch an attachments directory, create file links and upload files. Almost
 * every call suspends and returns a nullable response, so callers must handle a null result.
 * uploadFiles reports each file's progress and errors through callbacks while it runs.
 * cancelUpload is a plain, non-suspending function. uploadFilesAndCreateLinks joins the upload
 * with link creation for a list of DriveUploadFile items.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.model.cloudstorage.AttachmentLinkShareOptions
import com.brivirix.hd3.domain.model.cloudstorage.FilesUploadRequest
import com.brivirix.hd3.domain.model.cloudstorage.UploadFile
import com.brivirix.hd3.domain.model.cloudstorage.gigapod.FileLinkParameters
import com.brivirix.hd3.domain.model.cloudstorage.gigapod.GigapodCloudCreateFolderResponse
import com.brivirix.hd3.domain.model.cloudstorage.gigapod.GigapodCloudFolderAndFile
import com.brivirix.hd3.domain.model.cloudstorage.gigapod.GigapodCloudRootFolder
import com.brivirix.hd3.domain.model.cloudstorage.gigapod.GigapodDownloadFileResponse
import com.brivirix.hd3.domain.model.cloudstorage.gigapod.GigapodFileUploadResponse
import com.brivirix.hd3.domain.model.cloudstorage.gigapod.GigapodLinkResponse
import com.brivirix.hd3.domain.model.cloudstorage.gigapod.GigapodLoginParameters
import com.brivirix.hd3.domain.model.cloudstorage.gigapod.GigapodLoginResponse
import com.brivirix.hd3.domain.model.drive.CloudShareLink
import com.brivirix.hd3.domain.model.drive.DriveUploadFile

interface GigapodManager {
    /**
     * Returns a nullable response. refreshCookie takes the same GigapodLoginParameters type but
     * returns nothing.
     */
    suspend fun login(loginRequest: GigapodLoginParameters): GigapodLoginResponse?
    suspend fun logout()
    /**
     * getLanguage and cancelUpload are the only functions here that do not suspend.
     */
    fun getLanguage(): String
    suspend fun refreshCookie(loginRequest: GigapodLoginParameters)
    /**
     * The node may be null here and in getFolderAndFileList, but downloadFile requires one.
     */
    suspend fun getFolderList(node: String?): List<GigapodCloudRootFolder>?
    suspend fun getFolderAndFileList(node: String?): GigapodCloudFolderAndFile?
    suspend fun downloadFile(node: String): GigapodDownloadFileResponse?
    suspend fun getAttachmentsDirectory(): GigapodCloudCreateFolderResponse?
    suspend fun createFileLink(fileLinkParameters: FileLinkParameters): GigapodLinkResponse?
    suspend fun uploadFiles(filesUploadRequest: FilesUploadRequest, onProgress: (UploadFile, Int) -> Unit, onError: (UploadFile, Exception) -> Unit): ArrayList<GigapodFileUploadResponse>?
    fun cancelUpload()
    /**
     * Unlike GraphManager.uploadOneDrive, the share options here cannot be null. The callbacks are
     * typed on DriveUploadFile rather than the UploadFile that uploadFiles uses.
     */
    suspend fun uploadFilesAndCreateLinks(updateFileList: List<DriveUploadFile>, shareOptions: AttachmentLinkShareOptions, onProgress: (DriveUploadFile, Int) -> Unit, onError: (DriveUploadFile, Exception) -> Unit): List<CloudShareLink>?
}
