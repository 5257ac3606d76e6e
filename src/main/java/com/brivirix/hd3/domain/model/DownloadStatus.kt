package com.brivirix.hd3.domain.model

/** How many items of a download are done out of all. */
data class DownloadStatus(val download: Int, val all: Int)
