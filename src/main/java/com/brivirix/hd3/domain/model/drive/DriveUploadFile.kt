package com.brivirix.hd3.domain.model.drive

import java.io.File

/**
 * A local file to upload to cloud storage and share by link.
 */
data class DriveUploadFile(
    val displayName: String,
    val file: File,
    val mimeType: String?,
)
