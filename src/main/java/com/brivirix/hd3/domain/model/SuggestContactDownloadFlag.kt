package com.brivirix.hd3.domain.model

/**
 * Whether a suggested contact's details have been downloaded; stored by ordinal.
 */
enum class SuggestContactDownloadFlag {
    NotDownloaded,
    Downloaded,
}
