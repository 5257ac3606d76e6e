package com.brivirix.hd3.domain.model

/** Whether a suggested contact's details (photo) were downloaded; stored by ordinal. */
enum class SuggestContactDownloadFlag {
    None,
    Downloaded,
    Failed,
}
