/*
 * Groups the Settings sub-commands of one account: out-of-office, user information, device
 * password, device information and rights management. The interface methods return null and the
 * extra ones return ActiveSyncStandIn.NO_SERVER or null, whatever method is asked for. Callers
 * must therefore handle a null or error answer for both reads and writes.
 */
package com.brivirix.hd3.api.activesync.ops

import android.content.Context
import android.os.Bundle
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.api.base.ops.SettingOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.OOFContentEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.model.RightsManagementResult

/**
 * Plain stand-in (see [ActiveSyncStandIn]) for the ActiveSync Settings command: no server is
 * reached, so nothing is read or changed.
 */
class EasSettings(
    private val context: Context,
    private val account: AccountEntity,
    private val commandAlarm: CommandAlarm?,
    private val domainFactory: DomainFactory,
) : SettingOperation {
    /**
     * Null rather than a (status, content) pair, so the caller gets neither a status nor
     * out-of-office text.
     */
    override fun doOOF(method: SettingOperation.Method, data: OOFContentEntity?): Pair<Int, OOFContentEntity?>? = null

    override fun doUserInformation(method: SettingOperation.Method, data: Bundle?): Bundle? = null

    /**
     * Gives the same NO_SERVER code as EasPing.run, whether or not a recovery password is passed.
     */
    fun doDevicePassword(method: SettingOperation.Method, recoveryPassword: String?): Int = ActiveSyncStandIn.NO_SERVER

    fun doDeviceInformation(method: SettingOperation.Method, enableOutboundSMS: Boolean): Int = ActiveSyncStandIn.NO_SERVER

    /**
     * Null for any method and refresh flag, so no rights-management templates come back.
     */
    fun doRightsManagement(method: SettingOperation.Method, refresh: Boolean): RightsManagementResult? = null
}
