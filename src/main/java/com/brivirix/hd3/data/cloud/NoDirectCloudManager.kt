package com.brivirix.hd3.data.cloud

import com.brivirix.hd3.domain.manager.DirectCloudManager
import com.brivirix.hd3.domain.model.cloudstorage.AttachmentLinkShareOptions
import com.brivirix.hd3.domain.model.cloudstorage.FilesUploadRequest
import com.brivirix.hd3.domain.model.cloudstorage.UploadFile
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.CloudStorageCreateFolderResponse
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.CloudStorageDownloadFileResponse
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.CloudStorageFileLinkResponse
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.CloudStorageFileList
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.CloudStorageFileResponse
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.CloudStorageFileViewerResponse
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.CloudStorageFolder
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.CloudStorageLogin
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.CloudStorageUploadFileResponse
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.CreateFolderRequest
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.FileDownloadRequest
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.FileLinkRequest
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.FileListRequest
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.FileUploadRequest
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.FileViewerRequest
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.FolderListRequest
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.LoginRequest
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.ThumbnailRequest
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.ThumbnailResponse
import com.brivirix.hd3.domain.model.drive.CloudShareLink
import com.brivirix.hd3.domain.model.drive.DriveUploadFile
import com.brivirix.hd3.domain.platform.cypher.file.IFile

/**
 * Declared as an object, so its single instance is created lazily on first access and can be
 * passed to any holder of DirectCloudManager without construction.
 */
object NoDirectCloudManager : DirectCloudManager {
    override suspend fun login(loginRequest: LoginRequest): CloudStorageLogin? {
        TODO("Not yet implemented")
    }

    override suspend fun getFolderList(folderListRequest: FolderListRequest): List<CloudStorageFolder>? {
        TODO("Not yet implemented")
    }

    override suspend fun getFileList(fileListRequest: FileListRequest): CloudStorageFileList? {
        TODO("Not yet implemented")
    }

    override suspend fun createFileLink(fileLinkRequest: FileLinkRequest): CloudStorageFileLinkResponse? {
        TODO("Not yet implemented")
    }

    override suspend fun directDownloadFile(fileDownloadRequest: FileDownloadRequest): CloudStorageDownloadFileResponse? {
        TODO("Not yet implemented")
    }


    override suspend fun downloadFile(fileDownloadRequest: FileDownloadRequest): CloudStorageFileResponse? {
        TODO("Not yet implemented")
    }

    override suspend fun getAttachmentsDirectory(): CloudStorageFolder? {
        TODO("Not yet implemented")
    }

    /**
     * The onProgress and onError callbacks are never invoked, because the body throws before any
     * upload step, so anything wired to them gets no updates.
     */
    override suspend fun uploadFiles(filesUploadRequest: FilesUploadRequest, onProgress: (UploadFile, Int) -> Unit, onError: (UploadFile, Exception) -> Unit): ArrayList<CloudStorageUploadFileResponse>? {
        TODO("Not yet implemented")
    }

    override suspend fun uploadFile(fileUploadRequest: FileUploadRequest, onProgress: (IFile, Int) -> Unit, onError: (IFile, Exception) -> Unit): CloudStorageUploadFileResponse? {
        TODO("Not yet implemented")
    }

    override suspend fun createViewer(fileUploadRequest: FileViewerRequest): CloudStorageFileViewerResponse? {
        TODO("Not yet implemented")
    }

    override suspend fun createFolder(createFolderRequest: CreateFolderRequest): CloudStorageCreateFolderResponse? {
        TODO("Not yet implemented")
    }

    /**
     * As with uploadFiles, the exception leaves shareOptions and the per-file callbacks unread,
     * and no List<CloudShareLink> is produced, not even an empty one.
     */
    override suspend fun uploadFilesAndCreateLinks(
        updateFileList: List<DriveUploadFile>,
        shareOptions: AttachmentLinkShareOptions,
        onProgress: (DriveUploadFile, Int) -> Unit,
        onError: (DriveUploadFile, Exception) -> Unit
    ): List<CloudShareLink>? {
        TODO("Not yet implemented")
    }

    /**
     * This method is not suspending, so the NotImplementedError is thrown directly on the calling
     * thread, such as a cancel handler, rather than through a coroutine.
     */
    override fun cancelUpload() {
        TODO("Not yet implemented")
    }

    /**
     * The String return type is non-null, so no null fallback exists and the only outcome of a
     * call is the thrown error.
     */
    override fun getLanguage(): String {
        TODO("Not yet implemented")
    }

    /**
     * The error is thrown inside the caller's coroutine. A surrounding catch of Exception will not
     * stop it, because NotImplementedError extends Error, not Exception.
     */
    override suspend fun downloadThumbnails(request: ThumbnailRequest): ThumbnailResponse? {
        TODO("Not yet implemented")
    }
}
