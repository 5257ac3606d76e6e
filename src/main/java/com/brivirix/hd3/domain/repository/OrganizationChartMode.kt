package com.brivirix.hd3.domain.repository

/**
 * Which part of the organization chart a list is asked for.
 */
sealed interface OrganizationChartMode
