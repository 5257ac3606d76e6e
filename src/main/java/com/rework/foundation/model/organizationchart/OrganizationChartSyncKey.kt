package com.rework.foundation.model.organizationchart

/**
 * Where the last organization chart sync left off.
 */
data class OrganizationChartSyncKey(val key: String)
