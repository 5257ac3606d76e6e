/*
 * Runs one auto-detect task, aimed at the ExchangeOnline target for the given address and
 * protocol, through a manager created with 90L. It then picks a single result from the manager's
 * list using a fixed priority.
 */
package com.brivirix.hd3.data.interactor.account

import com.brivirix.hd3.data.autodetect.NxAutoDetectManager
import com.brivirix.hd3.data.autodetect.NxAutoDetectQueryTarget
import com.brivirix.hd3.data.autodetect.NxAutoDetectResult
import com.brivirix.hd3.data.autodetect.NxAutoDetectThread
import com.brivirix.hd3.domain.DomainFactory

class AutoDetectInteractor(private val domainFactory: DomainFactory) {
    operator fun invoke(emailAddress: String, protocol: String): NxAutoDetectResult? {
        val manager = NxAutoDetectManager(90L)
        manager.addTask(
            NxAutoDetectThread(
                domainFactory,
                NxAutoDetectQueryTarget.ExchangeOnline,
                emailAddress,
                protocol
            )
        )
        manager.execute()
        // If the manager's result list is null after execute, this throws a NullPointerException.
        val tasks = manager.taskResult!!
        return parseTaskResult(tasks)
    }

    /**
     * Makes three passes in order: the first success with an adalConfig, then the first success
     * with a serverUrl, then the first failure. For example, [failure, success with serverUrl
     * only] returns the success. An empty list, or one that matches none of these, returns null.
     */
    private fun parseTaskResult(results: List<NxAutoDetectResult>): NxAutoDetectResult? {
        results.forEach { result ->
            if (result.isSuccess && result.adalConfig != null) {
                return result
            }
        }

        results.forEach { result ->
            if (result.isSuccess && result.serverUrl != null) {
                return result
            }
        }

        results.forEach { result ->
            if (!result.isSuccess) {
                return result
            }
        }

        return null
    }
}
