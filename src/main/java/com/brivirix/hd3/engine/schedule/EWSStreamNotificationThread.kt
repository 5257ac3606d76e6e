/*
 * Subscribes to streaming notifications for one folder on a daemon thread and relays events to the
 * IEWSStreamingNotificationCb. Any notification becomes onFolderChanged, while a disconnect or a
 * failed open becomes onFolderExpired unless stopNotification has run. stopNotification sets
 * stopped before closing, and the worker thread checks stopped to suppress callbacks after a stop.
 * Each startNotification opens a new thread and a new connection.
 */
package com.brivirix.hd3.engine.schedule

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.ews.ops.EWSOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.model.ews.IEWSStreamingNotificationCb
import microsoft.exchange.webservices.data.core.enumeration.notification.EventType
import microsoft.exchange.webservices.data.notification.StreamingSubscriptionConnection
import microsoft.exchange.webservices.data.property.complex.FolderId

/**
 * Watches one mailbox folder through an EWS streaming subscription on its own thread and tells
 * the callback when the folder changes or the subscription runs out.
 */
class EWSStreamNotificationThread(
    context: Context,
    account: AccountEntity,
    private val mailbox: MailboxEntity,
    commandAlarm: CommandAlarm?,
    domainFactory: DomainFactory,
    private val callback: IEWSStreamingNotificationCb,
) : EWSOperation(context, account, commandAlarm, domainFactory) {

    /**
     * Copied at construction, so the callbacks pass the id without touching the account again.
     */
    val accountId: Long = account.id
    @Volatile
    private var connection: StreamingSubscriptionConnection? = null
    @Volatile
    private var stopped = false

    /**
     * open blocks on the network, so it runs off the caller's thread.
     */
    fun startNotification() {
        stopped = false
        Thread({ open() }, "ews-stream-${mailbox.id}").apply { isDaemon = true }.start()
    }

    private fun open() {
        try {
            val service = service()
            // Six event types are subscribed, so any change in the folder triggers
            // onFolderChanged, not just new mail.
            val subscription = service.subscribeToStreamingNotifications(
                listOf(FolderId(mailbox.serverId)),
                EventType.NewMail, EventType.Created, EventType.Deleted, EventType.Modified, EventType.Moved, EventType.Copied,
            )
            // The connection is opened for LIFETIME_MINUTES, which is 30 minutes; when it drops,
            // the disconnect handler reports expiry.
            val connection = StreamingSubscriptionConnection(service, LIFETIME_MINUTES)
            connection.addSubscription(subscription)
            // The event arguments are ignored, so the callback learns only the account and mailbox
            // ids, not what changed.
            connection.addOnNotificationEvent { _, _ -> callback.onFolderChanged(accountId, mailbox.id) }
            // A disconnect caused by stopNotification reports no expiry, because stopped is set
            // before close is called.
            connection.addOnDisconnect { _, _ -> if (!stopped) callback.onFolderExpired(accountId, mailbox.id) }
            connection.addOnSubscriptionError { _, args ->
                LogTimber.tag(TAG).w("stream error: %s", args.exception?.toString())
            }
            // Stored before open so that a stopNotification running at the same time can close it;
            // if the stop came first, the check below skips the open.
            this.connection = connection
            if (!stopped) connection.open()
        } catch (e: Exception) {
            // A failure to subscribe or to open is also reported as expiry, unless the stream was
            // stopped.
            LogTimber.tag(TAG).w("stream open failed [%d]: %s", mailbox.id, e.toString())
            if (!stopped) callback.onFolderExpired(accountId, mailbox.id)
        }
    }

    @JvmOverloads
    fun stopNotification(notify: Boolean = true) {
        stopped = true
        // An exception from close is swallowed, so a stop always clears the connection.
        runCatching { connection?.close() }
        connection = null
        LogTimber.tag(TAG).v("stream stopped [%d] (notify %b)", mailbox.id, notify)
    }

    private companion object {
        const val TAG = "EWSStream"
        const val LIFETIME_MINUTES = 30
    }
}
