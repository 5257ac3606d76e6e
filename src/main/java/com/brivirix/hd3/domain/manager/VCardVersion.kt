/*
 * The two vCard versions a contact can be written in: 3.0 and 4.0.
 */
package com.brivirix.hd3.domain.manager

enum class VCardVersion {
    V3_0,
    V4_0
}
