/*
 * Wraps a FolderWithPath in a node whose children sit in a PriorityQueue. pollChild therefore
 * removes and returns the smallest remaining child by the folders' own ordering. addedToList is a
 * mark that callers set and read.
 */
package com.brivirix.hd3.data.manager

import com.brivirix.hd3.domain.model.FolderWithPath

import java.util.PriorityQueue

internal class TreeNode(
    var wrappedObject: FolderWithPath?
) : Comparable<TreeNode?> {

    val children: PriorityQueue<TreeNode> = PriorityQueue()
    var addedToList = false

    fun addChild(child: TreeNode) {
        children.add(child)
    }

    fun pollChild(): TreeNode? {
        return children.poll()
    }

    /**
     * A null other node, or a null wrapped folder on either side, compares as equal (0).
     */
    override fun compareTo(other: TreeNode?): Int {
        if (other == null) {
            return 0
        }

        val otherValue = other.wrappedObject ?: return 0
        val value = this.wrappedObject
        return value?.compareTo(otherValue) ?: 0
    }
}
