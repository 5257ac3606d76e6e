/*
 * SoftDelete and HardDelete are the only two reporting modes.
 */
package com.brivirix.hd3.domain.model

/** How a deleted message is reported: moved away (soft) or gone for good (hard). */
enum class DeleteRequest {
    SoftDelete,
    HardDelete,
}
