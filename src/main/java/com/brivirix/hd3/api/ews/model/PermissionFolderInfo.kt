package com.brivirix.hd3.api.ews.model

import com.brivirix.hd3.domain.model.EWSSharedFolderInfo

/** A shared folder whose permissions are to be read, and whether it is a public folder. */
data class PermissionFolderInfo(val folderId: EWSSharedFolderInfo.FolderId, val isPublicFolder: Boolean)
