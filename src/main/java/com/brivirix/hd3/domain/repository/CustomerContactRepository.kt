package com.brivirix.hd3.domain.repository

/**
 * A browsed list of the workspace's customer contacts.
 */
interface CustomerContactRepository
