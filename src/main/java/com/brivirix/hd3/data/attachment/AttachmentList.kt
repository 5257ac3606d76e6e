/*
 * Pairs the rewritten HTML body with its collected attachments.
 */
package com.brivirix.hd3.data.attachment

import com.brivirix.hd3.domain.model.virtual.Attachment

data class AttachmentList(val body: String, val attachments: List<Attachment>)
