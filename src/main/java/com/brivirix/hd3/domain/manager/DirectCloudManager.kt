/*
 * Talks to a cloud storage service through suspend calls: log in, list folders and files,
 * download, upload, share links, open viewers, create folders and fetch thumbnails. Each call
 * takes one request object and returns a nullable response, so every caller must handle null.
 * Uploads report each file's progress as an Int and each failure as an Exception through
 * callbacks. uploadFilesAndCreateLinks combines upload with link creation under the given share
 * options. directDownloadFile and downloadFile take the same FileDownloadRequest but return
 * different response types. getAttachmentsDirectory needs no request and returns a folder or null.
 */
package com.brivirix.hd3.domain.manager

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
 * cancelUpload is not suspend, so it can be called while an upload call is suspended elsewhere.
 */
interface DirectCloudManager {
    /**
     * Suspends for the login reply; callers test the nullable CloudStorageLogin before relying on
     * it.
     */
    suspend fun login(loginRequest: LoginRequest): CloudStorageLogin?
    suspend fun getFolderList(folderListRequest: FolderListRequest): List<CloudStorageFolder>?
    suspend fun getFileList(fileListRequest: FileListRequest): CloudStorageFileList?
    suspend fun createFileLink(fileLinkRequest: FileLinkRequest): CloudStorageFileLinkResponse?
    suspend fun directDownloadFile(fileDownloadRequest: FileDownloadRequest): CloudStorageDownloadFileResponse?
    suspend fun downloadFile(fileDownloadRequest: FileDownloadRequest): CloudStorageFileResponse?
    suspend fun getAttachmentsDirectory(): CloudStorageFolder?
    suspend fun uploadFiles(filesUploadRequest: FilesUploadRequest, onProgress: (UploadFile, Int) -> Unit, onError: (UploadFile, Exception) -> Unit): ArrayList<CloudStorageUploadFileResponse>?
    suspend fun uploadFile(fileUploadRequest: FileUploadRequest, onProgress: (IFile, Int) -> Unit, onError: (IFile, Exception) -> Unit): CloudStorageUploadFileResponse?
    suspend fun createViewer(fileUploadRequest: FileViewerRequest): CloudStorageFileViewerResponse?
    suspend fun createFolder(createFolderRequest: CreateFolderRequest): CloudStorageCreateFolderResponse?
    suspend fun uploadFilesAndCreateLinks(updateFileList: List<DriveUploadFile>, shareOptions: AttachmentLinkShareOptions, onProgress: (DriveUploadFile, Int) -> Unit, onError: (DriveUploadFile, Exception) -> Unit): List<CloudShareLink>?
    fun cancelUpload()
    /**
     * This call is plain and non-null, so it returns a String without a coroutine.
     */
    fun getLanguage(): String
    suspend fun downloadThumbnails(request: ThumbnailRequest): ThumbnailResponse?
}
