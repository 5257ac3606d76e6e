package com.brivirix.hd3.domain.entity

import com.brivirix.hd3.domain.model.contact.DataContactField

/**
 * One data row of a contact: its kind (mime type) and the fifteen data columns that kind gives
 * meaning to.
 */
data class BaseContactsData(
    val id: Long,
    val rawContactId: Long,
    val mimeType: DataContactField.MimeType?,
    val data1: String? = null,
    val data2: String? = null,
    val data3: String? = null,
    val data4: String? = null,
    val data5: String? = null,
    val data6: String? = null,
    val data7: String? = null,
    val data8: String? = null,
    val data9: String? = null,
    val data10: String? = null,
    val data11: String? = null,
    val data12: String? = null,
    val data13: String? = null,
    val data14: String? = null,
    val data15: String? = null
)
