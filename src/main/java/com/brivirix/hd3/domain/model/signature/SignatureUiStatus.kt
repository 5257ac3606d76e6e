package com.brivirix.hd3.domain.model.signature

/**
 * The outcome of a signature change, as the user is told it.
 */
enum class SignatureUiStatus { None, ValidFailed, SyncFailed, LimitedSizeFailed, SetAsDefaultSignatureFailed }
