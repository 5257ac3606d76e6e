/*
 * Validates an account's server settings and reports the outcome as codes in a ValidateResult.
 * invoke picks a path from mode and editMode: editing incoming settings on a personal-protocol
 * account goes through validateAuth, otherwise incoming is checked through the account's store
 * and, for personal-protocol accounts, outgoing is checked by opening a Sender. validateAuth can
 * also retry outgoing with the incoming password. A MessagingException that escapes either path is
 * turned into a result.
 */
package com.brivirix.hd3.data.interactor.account

import android.text.TextUtils
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.imap.Sender
import com.brivirix.hd3.data.model.HostAuthProxy
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.exception.MessagingException
import com.brivirix.hd3.domain.model.ValidateResult
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.HostAuthRepository

class AccountSetupValidateInteractor(private val domainFactory: DomainFactory) {
    private val hostAuthRepository: HostAuthRepository = domainFactory.getHostAuthRepository()
    private val accountRepository: AccountRepository = domainFactory.getAccountRepository()

    enum class Mode {
        Both,
        Incoming,
        Outgoing
    }

    data class Param(
        val account: AccountEntity,
        val mode: Mode,
        val editMode: Boolean,
        val registerAccount: Boolean = true
    )

    operator fun invoke(param: Param): ValidateResult {
        try {
            val account = param.account

            // This path handles the outgoing check itself, so the Outgoing branch below is not
            // reached for it.
            if (param.editMode && param.mode == Mode.Incoming && account.isPersonalProtocolType()) {
                return validateAuth(account)
            }

            var result = ValidateResult()
            if (param.mode == Mode.Both || param.mode == Mode.Incoming) {
                // A null result from the store counts as failure, so both codes are 0. With
                // Mode.Outgoing, result stays a fresh ValidateResult and only outgoingResultCode
                // may be set below.
                result = validateIncoming(account, param.registerAccount) ?: ValidateResult().also {
                    it.resultCode = 0
                    it.outgoingResultCode = 0
                }
            }

            // Other accounts keep whatever outgoingResultCode incoming validation produced.
            if (account.isPersonalProtocolType()) {
                if (param.mode == Mode.Both || param.mode == Mode.Outgoing) {
                    val success = validateOutgoing(account)

                    if (success) {
                        result.outgoingResultCode = -1
                    } else {
                        result.outgoingResultCode = 0
                    }
                }
            }
            return result
        } catch (e: MessagingException) {
            // Type 129 is copied into both codes. Any other MessagingException sets both codes to
            // 0.
            if (e.exceptionType == 129) {
                return ValidateResult().also {
                    it.resultCode = 129
                    it.outgoingResultCode = 129
                }
            }
            return ValidateResult().also {
                it.resultCode = 0
                it.outgoingResultCode = 0
            }
        }
    }

    private fun validateAuth(account: AccountEntity): ValidateResult {
        try {
            val result = validateIncoming(account, true) ?: ValidateResult()
            // A null resultCode is turned into 0, so only an explicit -1 from the store leads on
            // to the outgoing checks.
            result.resultCode = result.resultCode ?: 0

            if (result.resultCode == -1) {
                val recvHostAuth = account.hostAuthRecv
                if (recvHostAuth != null && !recvHostAuth.isOAuthType) {
                    val oldSentHostAuth = accountRepository.getOrCreateHostAuthSend(account)
                    // The check tests flag value 4. For example, flags 5 passes and flags 3 does
                    // not.
                    if ((oldSentHostAuth.flags and 4) != 0) {
                        // The cast requires the send auth to be a HostAuthProxy. The copy carries
                        // the receive password, so the stored send auth keeps its own password.
                        val newSentHostAuth = HostAuthProxy(oldSentHostAuth as HostAuthProxy)
                        newSentHostAuth.password = recvHostAuth.password
                        account.hostAuthSend = newSentHostAuth
                        // The code stays 0 unless the copied credentials succeed. A failure is
                        // only logged, so the retry below still runs.
                        result.outgoingResultCode = 0
                        try {
                            if (validateOutgoing(account)) {
                                result.outgoingResultCode = -1
                            }
                        } catch (e: MessagingException) {
                            e.printStackTrace()
                        }

                        // If the passwords differ, the original send auth is put back and tested.
                        // If it succeeds, the code becomes 128, even when the copied credentials
                        // also succeeded. When the passwords match, the account keeps the copy.
                        if (!TextUtils.equals(oldSentHostAuth.password, newSentHostAuth.password)) {
                            // Retry with the original outgoing credentials
                            try {
                                account.hostAuthSend = oldSentHostAuth
                                if (validateOutgoing(account)) {
                                    result.outgoingResultCode = 128
                                }
                            } catch (e: MessagingException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
            return result
        } catch (e: MessagingException) {
            e.printStackTrace()
            // Rethrown so that invoke maps the exception to result codes.
            throw e
        }
    }

    private fun validateOutgoing(account: AccountEntity): Boolean {
        val sender = Sender.getInstance(
            domainFactory.getContext(),
            domainFactory,
            account
        )

        // Any exception from close, open or close leads to false, so the connection test never
        // throws. Only open's success decides the result.
        try {
            sender.close()
            sender.open()
            sender.close()
            LogTimber.tag("IMAP").i("======= " + "validate(outgoing) - success")
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            LogTimber.tag("IMAP").wtf(e, "======= " + "validate(outgoing) - failed")
        }
        return false
    }

    private fun validateIncoming(account: AccountEntity, registerAccount: Boolean): ValidateResult? {
        val store = domainFactory.getOrCreateStore(account)
        // The store gets the account's current receive auth before checking, so edited incoming
        // settings are what gets tested.
        store.updateHostAuth(account.hostAuthRecv)

        return store.checkSettings(account.id, registerAccount)
    }
}
