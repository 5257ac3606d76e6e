package com.rework.foundation.service.organizationchart.manager

/**
 * The OrganizationChartManager used when the workspace backend is switched off: it holds nothing and calls nothing.
 */
object NoneOrganizationChartManagerImpl : OrganizationChartManager
