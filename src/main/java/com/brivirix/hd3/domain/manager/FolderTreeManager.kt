/*
 * Looks up folders together with their paths: all of them, favorites, those matching a text
 * filter, or those for a list of recent ids.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.model.FolderWithPath

interface FolderTreeManager {
    fun findFavoriteFolders(): List<FolderWithPath>
    fun withPathFolders(): List<FolderWithPath>
    fun searchFolder(filter: String): List<FolderWithPath>
    fun recentMoveFolder(recentIds: List<Long>): List<FolderWithPath>
}
