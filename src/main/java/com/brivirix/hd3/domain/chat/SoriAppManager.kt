/*
 * Interface reached through ChatAppManager.soriAppManager. Notification data arrives as a
 * String-to-String map, the shape that isChatNotification and notificationChat take. loginCache
 * suspends and may return null, whereas getLoginToken always returns a token for the given
 * account.
 */
package com.brivirix.hd3.domain.chat

import android.content.Context
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.model.chat.SoriToken

interface SoriAppManager {
    fun subscribe(): Boolean
    fun unsubscribe(): Boolean
    suspend fun initializeOrUpdate(): Unit
    fun clearData()
    fun clearMemoryCache()
    fun isChatNotification(data: Map<String, String>): Boolean
    fun notificationChat(context: Context, title: String?, body: String?, receivedTime: Long?, data: Map<String, String>)
    fun getNotifications(account: AccountEntity, roomId: String?): Int
    fun notificationCountInCache(roomId: String): Int
    suspend fun loginCache(force: Boolean): SoriToken?
    fun getLoginToken(account: AccountEntity): SoriToken
}
