/*
 * Listens on the global broker for attachment download status events from the moment it is
 * constructed and hands each event to the given callback on the IO dispatcher. Each instance gets
 * its own coroutine scope, and stopWatch unsubscribes it so that no further events arrive.
 */
package com.brivirix.hd3.data.service.attachment

import cafe.adriel.broker.GlobalBroker
import cafe.adriel.broker.subscribe
import cafe.adriel.broker.unsubscribe

import com.brivirix.hd3.domain.model.eventbus.EventNotification

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AttachmentDownloadSubscriber(callback: (EventNotification.AttachmentDownloadStatus) -> Unit):
    GlobalBroker.Subscriber {

    init {
        subscribe<EventNotification.AttachmentDownloadStatus>(scope = CoroutineScope(Dispatchers.IO)) {
            withContext(Dispatchers.IO) {
                callback(it)
            }
        }
    }

    fun stopWatch() {
        unsubscribe()
    }
}
