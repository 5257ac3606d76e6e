/*
 * Three choices: no option, permanent sync, or draft sync.
 */
package com.brivirix.hd3.domain.model

/** How a message delete is carried to the server. */
enum class DeleteOptionParam {
    None,
    PermanentlySync,
    DraftSync,
}
