/*
 * Stores log entries in the log database and assembles a diagnostic report from them in the cache
 * directory. `insert` writes one LogData row per call, and `dump` later reads every stored row
 * back and writes it after a header of environment, license, display and per-account details. The
 * header is collected in a StringBuffer that is written to the file and cleared several times, so
 * the file's section order follows those write points rather than the order the text was appended.
 * The private helpers each return one text piece for an account (policy, extension summary, auth
 * type, feature flags), using repositories reached through the shared DomainFactory.
 */
package com.brivirix.hd3.data.repository

import android.accounts.Account
import android.text.TextUtils

import app.rendavan.logreporter.LogReporterDb
import app.rendavan.logreporter.schema.LogTable

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.brivirix.hd3.domain.model.FocusedServiceType
import com.brivirix.hd3.domain.model.LogData
import com.brivirix.hd3.domain.model.ServerType
import com.brivirix.hd3.domain.preference.AccountPreference
import com.brivirix.hd3.domain.repository.LogReportRepository

import java.awt.GraphicsEnvironment
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import so.rework.app.desktop.BuildConfig

/**
 * Holds no state of its own beyond the database handle and factory, so every report is rebuilt
 * from the live repositories at the moment `dump` runs.
 */
class LogReportRepositoryImpl(
    val database: LogReporterDb,
    val domainFactory: DomainFactory) : LogReportRepository {

    /**
     * Any exception from the insert is printed and swallowed, so the caller never learns that an
     * entry was dropped.
     */
    override fun insert(data: LogData) {
        // Every field of LogData is copied into the row except the id, which is always passed as
        // -1L.
        val log = LogTable(-1L, data.date, data.type, data.tag,
            data.accountId, data.flags, data.description)
        try {
            database.logTableQueries.insert(log)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the written report file, or null if any step throws, including the file writes and
     * the AWT display query.
     */
    override suspend fun dump(): File? {
        try {
            // Millisecond precision in the name means two dumps only share a file name if they
            // start within the same millisecond.
            val logGenFmt = SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US)
            val logTime = logGenFmt.format(Date(System.currentTimeMillis()))
            val logFile = File(domainFactory.fileManager.getCacheDir(), "OM4D_LOGS_${logTime}.log")
            val accountRepository = domainFactory.accountRepository

            val fos = FileOutputStream(logFile)
            val sb = StringBuffer()
            var data: ByteArray? = null

            val nfalEnabled = domainFactory.isUseNFAL
            // Only the names of the environment variables are written (see the loop below), never
            // their values.
            val privateKey = System.getenv()

            sb.append("System Env {\n")
            for (key in privateKey.keys) {
                sb.append("- $key \n")
            }
            sb.append("}\n")

            val p = String.format("OS : %s (%s)\n", BuildConfig.OS_NAME, BuildConfig.VERSION.RELEASE)
            sb.append(p)

            // Integer division twice turns bytes into whole megabytes with truncation, e.g.
            // 4294967296 bytes gives 4096MB and 1048575 bytes gives 0MB.
            val pp = "Max Heap : ${Runtime.getRuntime().maxMemory() / 1024 / 1024}MB"
            sb.append(String.format(pp))

            val ppp = "Total Memory : ${Runtime.getRuntime().totalMemory() / 1024 / 1024}MB"
            sb.append(String.format(ppp))

            val k = String.format("Application Version : %s\n", BuildConfig.VERSION_NAME)
            sb.append(k)

            val nfal = domainFactory.licenseManager
            val nfalLog = nfal.licenseLog()

            val nfalInformation = String.format("NFAL : %b (%s)\n", domainFactory.isUseNFAL, nfalLog)
            sb.append(nfalInformation)

            // The flag is read once at the start, so the workspace, server, chat and AI lines
            // depend on that earlier read even though the NFAL line above reads it again.
            if (nfalEnabled) {
                val workspaceId = nfal.currentWorkspaceId
                val email = nfal.ownerEmailAddress
                // The license manager's workspace id is preferred; the workspace repository's
                // token is consulted only when that id is null, and nothing is written if the
                // token is null or has an empty workspace id.
                if (workspaceId != null) {
                    val pppp = String.format(Locale.US,
                        "WorkspaceId : %d (%s)\n", workspaceId, email)
                    sb.append(pppp)
                } else {
                    val workspaceRepository = domainFactory.nfalManager.workspaceRepository
                    val token = workspaceRepository.getNFALToken()
                    if (token != null && !TextUtils.isEmpty(token.workspaceId)) {
                        val email2 = workspaceRepository.primaryEmail
                        val provision = workspaceRepository.getProvision()
                        val role = workspaceRepository.workspaceRole
                        val pppp = String.format(Locale.US,
                            "WorkspaceId : %s (%s, %s)\n", token.workspaceId, email2, role)
                        sb.append(pppp)
                        if (provision != null) {
                            val ppppp = String.format(Locale.US,
                                "Provision : %s\n", provision.toLog())
                            sb.append(ppppp)
                        }
                    }
                }

                if (domainFactory.nfalManager.isConnectDev()) {
                    val ppppp = "Development Server : true\n"
                    sb.append(ppppp)
                }

                if (domainFactory.vendor.supportChatFeature) {
                    val ppppp = "Chat Feature : enabled\n"
                    sb.append(ppppp)
                }

                val preferenceRepository = domainFactory.preferenceRepository
                val useAi = preferenceRepository.useAi
                sb.append("useAi : ${useAi}\n")
                // Compared with true so that a null preference skips the language line the same
                // way false does.
                if (useAi == true) {
                    val aiLanguage = preferenceRepository.aiLanguage
                    sb.append("aiLanguage : ${aiLanguage.value}\n")
                }
            }

            val appDeviceIdManager = domainFactory.appDeviceIdManager
            val preferenceRepository = domainFactory.preferenceRepository
            val pppp = String.format("DeviceId : %s\n", appDeviceIdManager.getEasDeviceId())
            sb.append(pppp)

            val ppppp = String.format("AppDeviceId : %s\n", appDeviceIdManager.getAppDeviceId())
            sb.append(ppppp)

            val pppppp = String.format("Timezone : %s\n", TimeZone.getDefault().id)
            sb.append(pppppp)

            val ppppppp = String.format("NFALInfo : (debugMode:%b, url:%s)\n",
                BuildConfig.DEBUG, domainFactory.vendor.nfalUrl(preferenceRepository))
            sb.append(ppppppp)

            sb.append("Maximum Heap size: " + Runtime.getRuntime()
                .maxMemory() / 1024 / 1024 + "MB\n")

            val envManager = domainFactory.envManager
            val pppppppp = String.format("Browser Info : %s\n", envManager.browserInfo())
            sb.append(pppppppp)

            val isEncryption = domainFactory.databaseManager.isEncryption
            if (isEncryption) {
                sb.append("Database Encryption : true\n")
            }

            // In an AWT headless environment, asking for the default screen device throws, which
            // sends the whole dump to the outer catch and a null result.
            val ge = GraphicsEnvironment.getLocalGraphicsEnvironment()
            val gd = ge.defaultScreenDevice
            val gc = gd.defaultConfiguration
            val screenScale = gc.defaultTransform
            sb.append("Display Density : " + screenScale.scaleX + "\n")

            val windowStateRepo = domainFactory.windowStateRepository
            val monitorInfo = windowStateRepo.getCurrentMonitorsInfo()
            sb.append("Monitor Info : " + monitorInfo + "\n")

            val windowState = windowStateRepo.getCurrentWindowState()
            sb.append(">> WindowState : " + windowState + "\n")

            val triggerString = domainFactory.triggerInfo
            sb.append(triggerString)

            sb.append("===============================================================================\n")

            // The app config log is written straight to the stream, so it lands at the very start
            // of the file, ahead of every header line still held in the buffer.
            val appConfigManager = domainFactory.appConfigManager
            val restriction = appConfigManager.appConfig
            fos.write(appConfigManager.toLog().toByteArray())

            if (restriction != null) {
                sb.append(String.format("Work Mode : %b\n", restriction.isWorkMode))
                val restrictionLog = restriction.toLogString()
                // When a restriction log exists, the buffered header and the restriction text are
                // written at this point and the buffer restarts with a separator; otherwise the
                // header stays buffered until the write below.
                if (!TextUtils.isEmpty(restrictionLog)) {
                    sb.append("Restriction Info \n")
                    fos.write(sb.toString().toByteArray())
                    fos.flush()
                    fos.write(restrictionLog.toByteArray())
                    fos.flush()
                    sb.setLength(0)
                    sb.append("===============================================================================\n")
                }
            }

            // No year is included, and the default time zone applies, so an entry appears as, for
            // example, "03-14 09:26:53.589".
            val df = SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US)

            try {
                data = sb.toString().toByteArray()
                fos.write(data)
                fos.flush()
                sb.setLength(0)

                // Each account block is flushed to the file as it is finished, and the buffer is
                // cleared after each write so no text is written twice.
                for (account in accountRepository.accounts) {
                    sb.append("-------------------------------------------------------------------------------\n")
                    sb.append(String.format("AccountId: %d", account.id))
                    sb.append(String.format(", Email address: %s", account.emailAddress))
                    // Protocol type 0 gets the EAS details, 1 and 3 get fixed IMAP and Gmail
                    // labels, and any other value is labelled EWS.
                    if (account.protocolType == 0) {
                        sb.append(String.format(", EAS Version: %s", account.protocolVersion))
                        sb.append(String.format(", Request Line Mode: %s %s",
                            if (!account.usePlainQuery) "Base64" else "Plain",
                            if (!account.useHexFormatDeviceId) "*" else "(H)"
                        ))
                        sb.append(String.format(", Exchange Build: %s",
                            if (TextUtils.isEmpty(account.exchangeBuildNumber)) "*" else account.exchangeBuildNumber
                        ))
                    } else if (account.protocolType == 1) {
                        sb.append(", IMAP Version")
                    } else if (account.protocolType == 3) {
                        sb.append(", Gmail Version")
                    } else {
                        sb.append(", EWS Version")
                    }

                    var serverType = account.serverType
                    if (TextUtils.isEmpty(serverType)) serverType = "Unknown"
                    sb.append(String.format(", Type: %s", serverType))

                    // Only a positive owner key is logged, as a shared-mailbox marker; zero and
                    // negative keys add nothing.
                    if (account.ownerAccountKey > 0) {
                        sb.append(String.format(Locale.US, ", SharedMailbox : [owner-account-id:%d]", account.ownerAccountKey))
                    }

                    sb.append(String.format(", Auth: %s\n", getAccountAuthType(account)))

                    if (!TextUtils.isEmpty(account.emailAddress)) {
                        sb.append("Setting(Sync):")
                        var aacount: Account? = null
                        // Only protocol type 1 uses the IMAP account-manager type; every other
                        // protocol, Gmail included, is looked up under the Exchange type.
                        if (account.protocolType == 1) {
                            aacount =
                                Account(account.emailAddress, AccountProtocolType.getImapAccountManagerType())
                        } else {
                            aacount = Account(
                                account.emailAddress,
                                AccountProtocolType.getExchangeAccountManagerType()
                            )
                        }
                        val att = domainFactory.syncStateRepository
                        sb.append(att.getAuthsToSyncString(aacount!!))
                        sb.append("\n")
                    }

                    val emailAddress = account.emailAddress

                    // For gmail
                    val accountPrefs = accountRepository.createAccountPreferences(emailAddress!!)

                    // IRM Support?
                    val hasIrm = (account.flags and 0x1000000) != 0
                    sb.append(String.format("IRM: %b\n", hasIrm))

                    // Focused 지원 여부?
                    val features = logSupportFeature(account.id, account.protocolType, account.extraFlags, serverType, accountPrefs)
                    if (!TextUtils.isEmpty(features)) {
                        sb.append(String.format("Feature: %s\n", features))
                    }

                    data = sb.toString().toByteArray()
                    fos.write(data)
                    fos.flush()
                    sb.setLength(0)

                    // The policy line is always written, even when no policy is found, so each
                    // account block has the same layout.
                    val policyKey: Long = account.policyKey

                    data = getPolicyInfo(policyKey).toByteArray()
                    fos.write(data)
                    fos.flush()
                    sb.setLength(0)

                    val ext = getAccountExtSummary(account.id)

                    // A null summary writes nothing for the extension section, with no placeholder
                    // line.
                    data = ext?.toByteArray()
                    if (data != null) {
                        fos.write(data)
                    }
                    fos.flush()
                    sb.setLength(0)

                    val manager = domainFactory.complianceManager
                    val compliance = manager.getCompliance(account.emailAddress)
                    if (compliance != null) {
                        sb.append("-- -- --\n")
                        sb.append(compliance.toString())
                        sb.append("\n")
                        // The restriction text is repeated under every account that has compliance
                        // data, in addition to the copy near the top of the file.
                        if (restriction != null) {
                            sb.append(restriction.toLogString())
                        }
                        sb.append("\n")
                        data = sb.toString().toByteArray()
                        fos.write(data)
                        fos.flush()
                        sb.setLength(0)
                    }
                }

                sb.append("===============================================================================\n")

                // All rows are loaded into memory at once and then written one line each, in the
                // form "date|type|tag|account|description".
                for (log in database.logTableQueries.selectAll().executeAsList()) {
                    sb.append(df.format(Date(log.date)))
                    sb.append('|')
                    sb.append(log.type)
                    sb.append('|')
                    sb.append(log.tag)
                    sb.append('|')
                    sb.append(log.account)
                    sb.append('|')
                    sb.append(log.description)
                    sb.append('\n')
                    data = sb.toString().toByteArray()
                    fos.write(data)
                    fos.flush()
                    sb.setLength(0)
                }
            } finally {
                fos.flush()
                fos.close()
            }

            return logFile
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Exceptions from the lookup are swallowed, so a failed lookup yields "Policy: \n", a missing
     * policy yields "Policy:  None\n" with two spaces, and a found one uses the policy's toString.
     */
    private fun getPolicyInfo(policyKey: Long): String {
        val policyRepository = domainFactory.policyRepository
        val sb = StringBuilder()

        sb.append("Policy: ")
        try {
            val p = policyRepository.restorePolicyWithId(policyKey)
            if (p == null) {
                sb.append(" None")
            } else {
                sb.append(p)
            }
        } catch (e: Exception) {
        }

        sb.append("\n")

        return sb.toString()
    }

    private fun getAccountExtSummary(accountId: Long): String? {
        val accountRepository = domainFactory.accountRepository
        return accountRepository.getAccountExtSummary(accountId)
    }

    /**
     * The receive host auth is checked before the send one and the first non-empty type wins; e.g.
     * receive type null and send type "OAuth" gives "OAuth", and both empty gives "Basic".
     */
    private fun getAccountAuthType(account: AccountEntity): String? {
        listOf(
            account.hostAuthKeyRecv, account.hostAuthKeySend
        ).forEach {
            val type = getHostAuthType(it)
            if (!TextUtils.isEmpty(type)) {
                return type
            }
        }
        return "Basic"
    }

    /**
     * The account is fetched again by id, so a deleted account reports every inbox flag as false;
     * the protocolType argument does not affect the result.
     */
    private fun logSupportFeature(accountId: Long, protocolType: Int, accountExtFlags: Int,
                                  serverType: String?, accountPrefs: AccountPreference): String {
        val accountRepo = domainFactory.accountRepository
        val account = accountRepo.getAccount(accountId)

        val feature = StringBuilder()
        // For Office 365, bit 2 of the extra flags is logged as FocusedNotifyOnly and bit 1 as
        // OneDrive; e.g. flags 1 gives "FocusedNotifyOnly (false), OneDrive (true)".
        if (ServerType.isOffice365Server(serverType)) {
            val focusedInboxEnabled = account != null && account.focusedServiceType != FocusedServiceType.Unsupport
            feature.append("Focused Inbox (").append(focusedInboxEnabled).append(")")
            feature.append(", FocusedNotifyOnly (").append((accountExtFlags and 2) != 0).append(")")
            feature.append(", OneDrive (").append((accountExtFlags and 1) != 0).append(")")
        } else if (ServerType.isGmailServer(serverType)) {
            val primaryTypes = accountPrefs.gmailPrimaryTypes
            // An empty primary-type collection logs UsePrimary (false) while still printing the
            // empty collection after it.
            feature.append("UsePrimary (").append(!primaryTypes.isEmpty()).append(")")
            feature.append(", PrimaryTypes (").append(primaryTypes).append(")")
            val priorityInboxEnabled = account != null && account.focusedServiceType != FocusedServiceType.Unsupport
            feature.append(", Priority Inbox (").append(priorityInboxEnabled).append(")")
        } else {
            val priorityInboxEnabled = account != null && account.focusedServiceType != FocusedServiceType.Unsupport
            feature.append("Priority Inbox (").append(priorityInboxEnabled).append(")")
        }

        return feature.toString()
    }

    /**
     * Returns null both for a missing host auth and for one whose type is null or blank, so the
     * caller treats both cases alike.
     */
    private fun getHostAuthType(hostAuthId: Long): String? {
        val hostAuthRepo = domainFactory.hostAuthRepository
        return hostAuthRepo.getHostAuthWithId(hostAuthId)?.let {
            if (it.type.isNullOrBlank()) {
                null
            } else {
                it.type
            }
        }
    }
}
