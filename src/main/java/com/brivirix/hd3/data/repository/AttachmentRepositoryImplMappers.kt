/*
 * Gives each Attachment query its own named mapper value. Every value is a reference to the same
 * attachmentMapper function, so all of these queries turn their rows into entities in exactly the
 * same way.
 */
package com.brivirix.hd3.data.repository

import com.brivirix.hd3.data.model.mapper.attachmentMapper

// The row mappers AttachmentRepositoryImpl hands its Attachment queries: each reads the 23 columns
// of an Attachment row into an AttachmentEntity through attachmentMapper.
internal val getAttachmentWithMessageIdMapper = ::attachmentMapper
/**
 * The event-based queries share the message mapper, so their rows must have the same column
 * layout. Each val is a separate binding, so one query can be pointed at another mapper by
 * changing only its line, provided that mapper still reads the columns the query selects.
 */
internal val getAttachmentWithEventSearchMapper = ::attachmentMapper
internal val getAttachmentWithEventIdMapper = ::attachmentMapper
internal val restoreAttachmentsMapper = ::attachmentMapper
internal val getAttachmentMapper = ::attachmentMapper
internal val getAttachmentListMapper = ::attachmentMapper
internal val loadAttachmentsWithNotSmartForwardMapper = ::attachmentMapper
internal val loadAttachmentsMapper = ::attachmentMapper
internal val loadAttachmentsWithInlineOnlyMapper = ::attachmentMapper
internal val findAttachmentsByMessageIdMapper = ::attachmentMapper
internal val findAttachmentListByFlagsMapper = ::attachmentMapper
internal val findTargetDownloadAttachmentsMapper = ::attachmentMapper
internal val deleteCalendarAttachmentFilesMapper = ::attachmentMapper
internal val deleteAttachmentsByEventIdMapper = ::attachmentMapper
internal val deleteEventAttachmentFilesMapper = ::attachmentMapper
