/*
 * Holds app-wide state: a coroutine scope, plus locale, date and time formats as StateFlows that
 * always have a current value. It also raises and clears sync errors. It gates syncing per account
 * through canSyncPendingPeriod and updateSyncPendingPeriod.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.locale.AiLanguage
import com.brivirix.hd3.domain.model.DateFormatOption
import com.brivirix.hd3.domain.model.TimeFormatOption
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

interface AppStateManager {
    val appScope: CoroutineScope
    val locale: StateFlow<String>
    val dateFormat: StateFlow<DateFormatOption>
    val timeFormat: StateFlow<TimeFormatOption>
    suspend fun changeToAiLanguage(lang: AiLanguage)
    fun raiseSyncError(event: SyncError)
    fun clearErrorAll()
    fun clearSyncError(event: SyncError)
    fun canSyncPendingPeriod(accountId: Long): Boolean
    fun updateSyncPendingPeriod(accountId: Long)
}
