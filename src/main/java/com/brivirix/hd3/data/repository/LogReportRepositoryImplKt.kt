/*
 * Holds private file-name prefix and suffix constants for log report files.
 */
@file:JvmName("LogReportRepositoryImplKt")

package com.brivirix.hd3.data.repository

private const val LOG_PREFIX = "OM4D_LOGS_"
private const val LOG_SUFFIX = ".log"
