/*
 * Orders ExportEmailInfo items by ascending timestamp with compareValues; equal timestamps compare
 * as 0.
 */
package com.brivirix.hd3.data.manager

import com.brivirix.hd3.domain.model.ExportEmailInfo

import java.util.Comparator

class ExportEmailTimestampComparator2 : Comparator<ExportEmailInfo> {
    override fun compare(a: ExportEmailInfo, b: ExportEmailInfo): Int =
        compareValues(a.timestamp, b.timestamp)
}
