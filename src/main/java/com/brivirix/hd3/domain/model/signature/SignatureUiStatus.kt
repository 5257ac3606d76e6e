/*
 * Maps each way a signature change can end to one user-facing status, and isSuccess tells success
 * apart from the failure kinds.
 */
package com.brivirix.hd3.domain.model.signature

/**
 * The outcome of a signature change, as the user is told it; None is success.
 */
enum class SignatureUiStatus {
    None,
    ValidFailed,
    SyncFailed,
    LimitedSizeFailed,
    SetAsDefaultSignatureFailed;

    /**
     * True only for None; every failure constant gives false.
     */
    val isSuccess: Boolean
        get() = this == None
}
