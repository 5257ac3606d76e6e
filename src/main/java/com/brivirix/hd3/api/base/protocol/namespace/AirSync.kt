/*
 * Models AirSync elements as plain holders. An Add pairs an item's ServerId with its
 * ApplicationData, which carries the calendar event, the body text with its AirSyncBase type code,
 * and the attachments.
 */
package com.brivirix.hd3.api.base.protocol.namespace

import com.brivirix.hd3.domain.model.dav.EasAttachmentData

/** The AirSync namespace of the Exchange ActiveSync protocol. */
object AirSync {
    /**
     * The ApplicationData element of a synced item: the item's properties in the protocol's form,
     * as a remote calendar event carries them before it is stored. The body is of the AirSyncBase
     * type [bodyType] ([AirSyncBase.TypeElement]'s value).
     */
    class ApplicationDataElement(
        val event: Calendar.EventElement?,
        val body: String?,
        val bodyType: String,
        val attachments: List<EasAttachmentData>,
    ) {
        /**
         * createInstance is a static factory for Java callers and only calls the constructor.
         */
        companion object {
            @JvmStatic
            fun createInstance(event: Calendar.EventElement?, body: String?, bodyType: String, attachments: List<EasAttachmentData>) =
                ApplicationDataElement(event, body, bodyType, attachments)
        }
    }

    /** The ServerId element: an item's id on the server. */
    class ServerIdElement(private val serverId: String) {
        fun value(): String = serverId
    }

    /** The Add element of a server's answer: a new item with its id and its data. */
    class AddElement(val mServerId: ServerIdElement?, val mApplicationData: ApplicationDataElement)
}
