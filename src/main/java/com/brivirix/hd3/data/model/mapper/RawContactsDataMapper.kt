/*
 * Builds a RawContactsDataEntity from one row by passing the id, raw contact id, mime type and
 * fifteen generic data columns straight to RawContactsDataProxy, without any conversion.
 */
package com.brivirix.hd3.data.model.mapper

import com.brivirix.hd3.data.model.RawContactsDataProxy
import com.brivirix.hd3.domain.entity.RawContactsDataEntity

fun RawContactsDataMapper(
    _id: Long,
    rawContactId: Long?,
    mimeType: String?,
    data1: String?,
    data2: String?,
    data3: String?,
    data4: String?,
    data5: String?,
    data6: String?,
    data7: String?,
    data8: String?,
    data9: String?,
    data10: String?,
    data11: String?,
    data12: String?,
    data13: String?,
    data14: String?,
    data15: String?
): RawContactsDataEntity {
    // The arguments are positional, so their order must match the RawContactsDataProxy constructor
    // exactly.
    return RawContactsDataProxy(
        _id, rawContactId, mimeType, data1, data2, data3, data4, data5, data6, data7, data8, data9, data10, data11, data12, data13, data14, data15
    )
}
