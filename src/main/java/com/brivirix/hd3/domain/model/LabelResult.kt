package com.brivirix.hd3.domain.model

/** The category ids a message ends up with, and the labels to upload for them. */
data class LabelResult(
    val category: List<Long>,
    val gmailLabels: List<GmailLabel>,
)
