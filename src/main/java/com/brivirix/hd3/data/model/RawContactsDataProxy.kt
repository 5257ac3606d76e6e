/*
 * Holds one contact data record as a mutable value: its own id, the owning raw contact id, a MIME
 * type and fifteen generic nullable string columns, all exposed through RawContactsDataEntity.
 */
package com.brivirix.hd3.data.model

import com.brivirix.hd3.domain.entity.RawContactsDataEntity

/**
 * Every property has a default, so an instance built with no arguments has _id of -1 and every
 * other property null; because this is a data class, equals, hashCode and copy cover all eighteen
 * properties.
 */
data class RawContactsDataProxy(
    override var _id: Long = -1L,
    override var rawContactId: Long? = null,
    override var mimeType: String? = null,

    override var data1: String? = null,
    override var data2: String? = null,
    override var data3: String? = null,
    override var data4: String? = null,
    override var data5: String? = null,
    override var data6: String? = null,
    override var data7: String? = null,
    override var data8: String? = null,
    override var data9: String? = null,
    override var data10: String? = null,
    override var data11: String? = null,
    override var data12: String? = null,
    override var data13: String? = null,
    override var data14: String? = null,
    override var data15: String? = null
) : RawContactsDataEntity
