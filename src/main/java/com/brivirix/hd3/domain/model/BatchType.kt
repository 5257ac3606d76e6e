/*
 * Insert, update, partial update and delete of a row.
 */
package com.brivirix.hd3.domain.model

/** What a batched change does to a row. */
enum class BatchType {
    Insert,
    Update,
    PartialUpdate,
    Delete,
}
