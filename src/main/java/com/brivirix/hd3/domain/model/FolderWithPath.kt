package com.brivirix.hd3.domain.model

import com.brivirix.hd3.domain.model.virtual.Folder

/** A folder in a folder list, with its path of parent names ("Parent/Child") and whether it is already chosen. */
data class FolderWithPath(val folder: Folder, val isPresent: Boolean, var pathName: String) : Comparable<FolderWithPath> {
    /** Among siblings, the provider's folders come first in type order, then the user's by name. */
    override fun compareTo(other: FolderWithPath): Int = compareValuesBy(
        this, other,
        { !it.folder.isProviderFolder },
        { if (it.folder.isProviderFolder) it.folder.type else 0 },
        { it.folder.name.lowercase() }
    )
}
