package com.brivirix.hd3.domain.model

import com.brivirix.hd3.domain.model.virtual.Folder

/** A folder in a folder list, with its path of parent names ("Parent/Child") and whether it is already chosen. */
data class FolderWithPath(val folder: Folder, val isPresent: Boolean, var pathName: String)
