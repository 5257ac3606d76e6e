package com.brivirix.hd3.api.base.protocol.namespace

/** The AirSync namespace of the Exchange ActiveSync protocol. */
object AirSync {
    /**
     * The ApplicationData element of a synced item: the item's properties in the protocol's form,
     * as a remote calendar event carries them before it is stored.
     */
    class ApplicationDataElement
}
