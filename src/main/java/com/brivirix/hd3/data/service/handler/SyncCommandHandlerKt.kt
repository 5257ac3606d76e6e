/*
 * Holds one package-level constant, 50, for sync handler code.
 */
package com.brivirix.hd3.data.service.handler

const val MAX_SYNC_ASYNC_SIZE = 50
