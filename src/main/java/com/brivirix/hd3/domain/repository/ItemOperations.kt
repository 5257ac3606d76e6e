package com.brivirix.hd3.domain.repository

/**
 * The item operations of one account that a sync-related repository creates for a sync pass.
 */
interface ItemOperations
