package com.brivirix.hd3.domain.model.virtual

/**
 * One entry of the user's order of favorite folders: a known folder type, or a folder by id.
 */
data class FavoriteOrder(val folderType: Int, val folderId: Long)
