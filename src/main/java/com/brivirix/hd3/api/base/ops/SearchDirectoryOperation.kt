/*
 * Declares the paged address list search an account's engine runs.
 */
package com.brivirix.hd3.api.base.ops

import com.brivirix.hd3.domain.model.GalResult

/** Searches the server's address list (GAL). */
interface SearchDirectoryOperation {
    fun search(searchTerms: String?, offset: Int, pageSize: Int, photo: Boolean): GalResult?
}
