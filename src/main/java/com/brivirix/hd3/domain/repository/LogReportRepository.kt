/*
 * Inserts LogData entries and suspends while dumping them to a File, which may be null.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.model.LogData
import java.io.File

interface LogReportRepository {
    fun insert(data: LogData)
    suspend fun dump(): File?
}
