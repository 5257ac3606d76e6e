package com.brivirix.hd3.domain.browse

/**
 * A repository that pages through a list the server holds.
 */
interface BaseBrowseRepository
