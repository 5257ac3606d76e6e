package com.brivirix.hd3.domain.entity

/** What the user chose for a department of the organization chart. */
data class DepartmentMetaData(val expanded: Boolean)
