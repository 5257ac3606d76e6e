/*
 * Suspends to match contacts against a filter string and returns organization users.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.OrganizationUserEntity

/** Searches the workspace's customer contacts. */
interface CustomerContactManagerBridge {
    suspend fun findUsers(filter: String): List<OrganizationUserEntity>
}
