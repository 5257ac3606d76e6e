/*
 * Mutable contacts data row: _id, a nullable owning rawContactId, a nullable mimeType and fifteen
 * nullable string columns, data1 to data15.
 */
package com.brivirix.hd3.domain.entity

interface RawContactsDataEntity {
    var _id: Long
    var rawContactId: Long?
    var mimeType: String?
    var data1: String?
    var data2: String?
    var data3: String?
    var data4: String?
    var data5: String?
    var data6: String?
    var data7: String?
    var data8: String?
    var data9: String?
    var data10: String?
    var data11: String?
    var data12: String?
    var data13: String?
    var data14: String?
    var data15: String?
}
