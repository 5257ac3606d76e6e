/*
 * Turns a flat folder list into a depth-first list with slash-joined path names, and derives
 * favorite, search and recent-move views from it. Each public method wraps every folder in a new
 * FolderWithPath with isPresent false and an empty path. It then runs the list through folderSort,
 * which links nodes by parent id and walks the tree from a synthetic root. Folders whose parent is
 * never listed are left out of every result.
 */
package com.brivirix.hd3.data.manager

import android.text.TextUtils

import com.brivirix.hd3.domain.manager.FolderTreeManager
import com.brivirix.hd3.domain.model.FolderWithPath
import com.brivirix.hd3.domain.model.virtual.Folder

import java.util.ArrayDeque
import java.util.Deque
import java.util.Locale

class FolderTreeManagerImpl(private val folders: List<Folder>) : FolderTreeManager {

    override fun findFavoriteFolders(): List<FolderWithPath> {
        if (folders.isEmpty()) return emptyList()
        val allFolders = ArrayList<FolderWithPath>()

        folders.forEach { folder ->
            val row = FolderWithPath(folder, false, "")
            allFolders.add(row)
        }
        val sortFolder = folderSort(allFolders)

        // sortFolder의 결과 중에 favorites가 있는 것만 반환한다.
        return sortFolder.filter { it.folder.favorites != 0 }
    }

    override fun withPathFolders(): List<FolderWithPath> {
        if (folders.isEmpty()) return emptyList()

        val allFolders = ArrayList<FolderWithPath>()

        folders.forEach { folder ->
            val row = FolderWithPath(folder, false, "")
            allFolders.add(row)
        }
        return folderSort(allFolders)
    }

    override fun searchFolder(filter: String): List<FolderWithPath> {
        if (folders.isEmpty() || filter.isEmpty()) return emptyList()

        val allFolders = ArrayList<FolderWithPath>()

        folders.forEach { folder ->
            val row = FolderWithPath(folder, false, "")
            allFolders.add(row)
        }

        val sortFolder = folderSort(allFolders)

        val userUnselected = ArrayList<FolderWithPath>()
        val systemUnselected = ArrayList<FolderWithPath>()
        val results = ArrayList<FolderWithPath>()

        sortFolder.forEach { row ->
            val folder = row.folder

            // Rows built in this method all have isPresent false, so the results list provider
            // folders first and then user folders, each group in tree order.
            if (meetsRequirements(folder) && isNameFilter(filter, folder)) {
                when {
                    row.isPresent -> {
                        results.add(row)
                    }
                    folder.isProviderFolder -> {
                        systemUnselected.add(row)
                    }
                    else -> {
                        userUnselected.add(row)
                    }
                }
            }
        }

        results.addAll(systemUnselected)
        results.addAll(userUnselected)

        return results
    }

    override fun recentMoveFolder(recentIds: List<Long>): List<FolderWithPath> {
        if (folders.isEmpty() || recentIds.isEmpty()) return emptyList()

        val allFolders = ArrayList<FolderWithPath>()
        folders.forEach { folder ->
            val row = FolderWithPath(folder, false, "")
            allFolders.add(row)
        }
        // The output follows recentIds order, not tree order. Ids with no listed folder are
        // dropped, and a duplicate id repeats its folder.
        val filterFolder = folderSort(allFolders).filter { recentIds.contains(it.folder.id) }
        val folderById = filterFolder.associateBy { it.folder.id }
        return recentIds.mapNotNull { folderById[it] }
    }

    private fun meetsRequirements(folder: Folder?): Boolean {
        // Folders of type 2 or 3 never appear in search results.
        return folder != null && !folder.isType(2) && !folder.isType(3)
    }

    private fun isNameFilter(filter: String, folder: Folder): Boolean {
        if (TextUtils.isEmpty(filter)) return true

        val name = folder.name
        if (name.isNullOrEmpty()) return false
        // The match is a case-insensitive substring test using Locale.ROOT; a folder with a null
        // or empty name never matches.
        val mergeName = name.lowercase(Locale.ROOT)
        val mergeFilter = filter.lowercase(Locale.ROOT)
        return mergeName.contains(mergeFilter)
    }

    private fun folderSort(folderList: List<FolderWithPath>): List<FolderWithPath> {
        val root = TreeNode(null).apply {
            addedToList = true
        }
        val nodeMap: MutableMap<Long, TreeNode> = linkedMapOf()
        // Key -1 is mapped to the root, and any folder with parent <= 0 is attached to the root
        // directly.
        nodeMap[-1L] = root

        for (folderRow in folderList) {
            val folder = folderRow.folder
            var node = nodeMap[folder.id]
            // A node may already exist as a placeholder made when one of its children was seen
            // first; its folder is filled in here, so parents need not come before children in the
            // input.
            if (node == null) {
                node = TreeNode(folderRow)
                nodeMap[folder.id] = node
            } else {
                node.wrappedObject = folderRow
            }

            if (folderRow.folder.parent <= 0L) {
                root.addChild(node)
            } else {
                var parentNode = nodeMap[folder.parent]
                if (parentNode == null) {
                    // A parent that is never listed stays a placeholder that is not attached to
                    // the root, so its whole subtree is unreachable and left out.
                    parentNode = TreeNode(null)
                    nodeMap[folder.parent] = parentNode
                }
                parentNode.addChild(node)
            }
        }

        val listFolders = mutableListOf<FolderWithPath>()
        val stack: Deque<TreeNode> = ArrayDeque<TreeNode>(10)
        stack.push(root)

        // Iterative depth-first walk in which the stack holds the path from the root. Each node is
        // emitted once, guarded by addedToList, when it is first popped. It is then pushed back
        // with its next child until pollChild returns null.
        while (true) {
            val currentNode: TreeNode = stack.poll() ?: break

            val parentNode = stack.peek()
            if (parentNode != null && !currentNode.addedToList) {
                var currentWrappedObj: FolderWithPath? = null
                val parentWrappedObj: FolderWithPath? = parentNode.wrappedObject
                currentWrappedObj = currentNode.wrappedObject

                if (currentWrappedObj != null) {
                    val pathName: String?
                    if (parentWrappedObj != null && !TextUtils.isEmpty(parentWrappedObj.pathName)) {
                        // For example, Inbox under the root gets "Inbox", and its child Work gets
                        // "Inbox/Work".
                        pathName = parentWrappedObj.pathName + "/" + currentWrappedObj.folder.name
                    } else {
                        pathName = currentWrappedObj.folder.name
                    }
                    // A null folder name stores "" as the path.
                    currentWrappedObj.pathName = pathName ?: ""
                    listFolders.add(currentWrappedObj)
                }
                currentNode.addedToList = true
            }

            currentNode.pollChild()?.let {
                stack.push(currentNode)
                stack.push(it)
            }
        }
        return listFolders
    }
}
