package com.brivirix.hd3.domain.model.contact

/**
 * Which list of the workspace's customer contacts is browsed.
 */
class CustomerContactNavigationId
