/*
 * Wraps an ActiveSync rights-management answer. The two flags compare the status with the named
 * constants, so any other status, such as 2, is neither success nor unsupported.
 */
package com.brivirix.hd3.domain.model

/**
 * The server's rights-management answer: its ActiveSync status (1 success, 168 rights management
 * not enabled) and the templates it offers, each as "tid", "name" and "description".
 */
data class RightsManagementResult(val error: Int, val RMData: List<Map<String, String?>>) {
    val isSuccess: Boolean get() = error == STATUS_SUCCESS
    val isNotSupported: Boolean get() = error == STATUS_NOT_ENABLED

    companion object {
        const val STATUS_SUCCESS = 1
        const val STATUS_NOT_ENABLED = 168
    }
}
