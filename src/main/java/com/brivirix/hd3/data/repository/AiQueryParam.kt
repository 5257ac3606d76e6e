/*
 * Private holder bundling a my-tasks flag, a list of AI email statuses and a status selector.
 */
package com.brivirix.hd3.data.repository

import com.rework.foundation.model.ai.AiEmailStatus
import com.rework.foundation.model.ai.AiEmailStatusSelector

private data class AiQueryParam(
    val useMyTasks: Boolean,
    val aiStatusOptions: List<AiEmailStatus>,
    val emailStatusSelector: AiEmailStatusSelector
)
