package com.rework.foundation.service.organizationchart.manager

/**
 * The workspace backend's organization chart service.
 */
interface OrganizationChartManager
