/*
 * Implements SoriAppManager as a stateless singleton that does nothing: subscribing reports false,
 * counts are zero, chat checks are false, and the notification and token calls throw NPDebug
 * errors instead of returning.
 */
package com.brivirix.hd3.data.chat

import android.content.Context

import com.brivirix.hd3.domain.chat.SoriAppManager
import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.model.chat.SoriToken

object NoSoriAppManagerImpl : SoriAppManager {
    override fun subscribe(): Boolean {
        return false
    }

    override fun unsubscribe(): Boolean {
        return false
    }

    override suspend fun initializeOrUpdate(): Unit {
    }

    override fun clearData() {
    }

    override fun clearMemoryCache() {
    }

    /**
     * Always false, and notificationChat below throws, so that method is reached only if a caller
     * skips this check.
     */
    override fun isChatNotification(data: Map<String, String>): Boolean {
        return false
    }

    override fun notificationChat(context: Context, title: String?, body: String?, receivedTime: Long?, data: Map<String, String>) {
        throw NPDebug.shouldNotBeHere()
    }

    override fun getNotifications(account: AccountEntity, roomId: String?): Int {
        return 0
    }

    override fun notificationCountInCache(roomId: String): Int {
        return 0
    }

    /**
     * Both token methods throw rather than return, even though loginCache's type allows null.
     */
    override suspend fun loginCache(force: Boolean): SoriToken? {
        throw NPDebug.noSupported()
    }

    override fun getLoginToken(account: AccountEntity): SoriToken {
        throw NPDebug.noSupported()
    }
}
