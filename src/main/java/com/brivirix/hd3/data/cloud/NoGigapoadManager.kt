package com.brivirix.hd3.data.cloud

import com.brivirix.hd3.domain.manager.GigapodManager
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

/**
 * A single instance with no fields, so referencing it from several places or threads shares
 * nothing mutable.
 */
object NoGigapoadManager : GigapodManager {
    override suspend fun login(loginRequest: GigapodLoginParameters): GigapodLoginResponse?{
        TODO("Not yet implemented")
    }

    override suspend fun logout() {
        TODO("Not yet implemented")
    }

    override fun getLanguage(): String {
        TODO("Not yet implemented")
    }

    override suspend fun refreshCookie(loginRequest: GigapodLoginParameters) {
        TODO("Not yet implemented")
    }

    /**
     * The nullable node argument is never examined: a null node and a concrete one lead to the
     * same thrown error.
     */
    override suspend fun getFolderList(node: String?): List<GigapodCloudRootFolder>? {
        TODO("Not yet implemented")
    }

    override suspend fun getFolderAndFileList(node: String?): GigapodCloudFolderAndFile? {
        TODO("Not yet implemented")
    }

    override suspend fun downloadFile(node: String): GigapodDownloadFileResponse? {
        TODO("Not yet implemented")
    }

    override suspend fun getAttachmentsDirectory(): GigapodCloudCreateFolderResponse? {
        TODO("Not yet implemented")
    }

    override suspend fun createFileLink(fileLinkParameters: FileLinkParameters): GigapodLinkResponse? {
        TODO("Not yet implemented")
    }

    /**
     * onError is not called with the failure. The NotImplementedError propagates out of the
     * suspend call instead of being reported per UploadFile.
     */
    override suspend fun uploadFiles(
        filesUploadRequest: FilesUploadRequest,
        onProgress: (UploadFile, Int) -> Unit,
        onError: (UploadFile, Exception) -> Unit
    ): ArrayList<GigapodFileUploadResponse>? {
        TODO("Not yet implemented")
    }

    /**
     * This method is not suspending, so it throws synchronously on whichever thread calls it, even
     * during an upload started elsewhere.
     */
    override fun cancelUpload() {
        TODO("Not yet implemented")
    }

    override suspend fun uploadFilesAndCreateLinks(
        updateFileList: List<DriveUploadFile>,
        shareOptions: AttachmentLinkShareOptions,
        onProgress: (DriveUploadFile, Int) -> Unit,
        onError: (DriveUploadFile, Exception) -> Unit
    ): List<CloudShareLink>? {
        TODO("Not yet implemented")
    }
}
