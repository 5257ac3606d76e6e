package com.brivirix.hd3.domain.model

/** A sync run starting or done, for loading indicators. */
enum class SyncLoading {
    Start,
    Done,
}
