/*
 * Lists the user actions sent for recording: logins and logouts carry the account, moves carry a
 * count and a target, and deletes carry a count.
 */
package com.brivirix.hd3.domain.model.analytics

import com.brivirix.hd3.domain.entity.AccountEntity

/**
 * An action of the user that the analytics manager records.
 */
sealed class AnalyticsAction {
    data class Login(val account: AccountEntity) : AnalyticsAction()
    data class Logout(val account: AccountEntity) : AnalyticsAction()
    data class MoveEmail(val count: Int, val target: String) : AnalyticsAction()
    data class DeleteEmail(val count: Int) : AnalyticsAction()
    object ScheduleSend : AnalyticsAction()
}
