/*
 * Sorts folders ascending by favorite order, giving folders with a negative order a fixed negative
 * key by type, so they all sort ahead of every folder with an order of zero or more.
 */
package com.brivirix.hd3.data.repository

import com.brivirix.hd3.domain.model.virtual.Folder

class FolderFavoriteOrderComparator : Comparator<Folder> {
    override fun compare(a: Folder, b: Folder): Int {
        // Folders without a favorite order get a fixed position based on their type
        val keyA = if (a.favoriteOrder < 0) {
            // Types 1, 2, 4, 5 and 3 get -9, -8, -7, -6 and -5, so an unordered type 3 folder
            // follows an unordered type 1 one; other types keep their own negative order as the
            // key.
            when (a.type) {
                1 -> -9
                2 -> -8
                3 -> -5
                4 -> -7
                5 -> -6
                else -> a.favoriteOrder
            }
        } else {
            a.favoriteOrder
        }

        val keyB = if (b.favoriteOrder < 0) {
            when (b.type) {
                1 -> -9
                2 -> -8
                3 -> -5
                4 -> -7
                5 -> -6
                else -> b.favoriteOrder
            }
        } else {
            b.favoriteOrder
        }

        return compareValues(keyA, keyB)
    }
}
