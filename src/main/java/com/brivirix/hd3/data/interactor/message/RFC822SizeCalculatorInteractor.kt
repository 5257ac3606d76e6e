/*
 * Walks every account whose protocol is personal or Gmail and asks its engine to recompute stored
 * RFC822 sizes in batches, on the IO dispatcher. Each engine reports progress through a
 * per-account callback that forwards to onProgress with the account's email and returns its
 * answer, defaulting to true. Results are summed per account. One failing account marks the run
 * unsuccessful without stopping the others, and a final progress call with three nulls signals the
 * end.
 */
package com.brivirix.hd3.data.interactor.message

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.repository.AccountRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * Calculates RFC822 sizes of stored messages for the supported accounts.
 */
class RFC822SizeCalculatorInteractor(private val domainFactory: DomainFactory) {
    companion object {
        private const val TAG = "RFC822SizeCalculator"
    }

    private val accountRepository: AccountRepository = domainFactory.accountRepository

    /**
     * Calculate RFC822 sizes for all supported accounts
     * @param batchSize Batch size for processing
     * @param onProgress Callback for progress updates (current, total, accountEmail)
     * @return true if successful, false otherwise
     */
    suspend operator fun invoke(
        batchSize: Int = 1000,
        onProgress: ((Int?, Int?, String?) -> Boolean)? = null
    ): Boolean = withContext(Dispatchers.IO) {
        try {
            LogTimber.i("$TAG: Starting RFC822 size calculation")

            // Get all accounts
            val accounts = accountRepository.getAccounts()!!

            // Filter to personal and Gmail protocol accounts
            val supportedAccounts = accounts.filter {
                it.isPersonalProtocolType || it.isGmailProtocolType
            }

            // With no matching accounts the run counts as a success and onProgress is never
            // called.
            if (supportedAccounts.isEmpty()) {
                LogTimber.i("$TAG: No supported accounts found for RFC822 size calculation")
                return@withContext true
            }

            LogTimber.i("$TAG: Found ${supportedAccounts.size} supported accounts")

            var totalProcessed = 0
            var successfulAccounts = 0
            var allSuccessful = true

            // Process each account
            for ((index, account) in supportedAccounts.withIndex()) {
                // The per-account try keeps one engine error from aborting the remaining accounts.
                try {
                    LogTimber.i("$TAG: Processing account ${account.id} (${index + 1}/${supportedAccounts.size})")

                    // Create account-specific progress callback
                    val accountProgressCallback: (Int, Int) -> Boolean = { processed, total ->
                        onProgress?.invoke(processed, total, account.emailAddress) ?: true
                    }

                    // Get engine and call updateRFC822Sizes
                    val engine = domainFactory.getOrCreateEngine(account)
                    val result = engine.updateRFC822Sizes(account, batchSize, accountProgressCallback)

                    // Checked only between accounts; once the coroutine is cancelled, the run
                    // returns false and skips the final progress call.
                    if (!isActive) {
                        return@withContext false
                    }

                    // A null result counts as failure. For example, three accounts where the
                    // second returns null give false even though the other two processed.
                    if (result != null) {
                        totalProcessed += result
                        successfulAccounts++
                        LogTimber.i("$TAG: Account ${account.id} completed successfully. Processed: $result messages")
                    } else {
                        allSuccessful = false
                    }
                } catch (e: Exception) {
                    LogTimber.e("$TAG: Error processing account ${account.id}: ${e.message}")
                    allSuccessful = false
                }
            }

            // Final progress update
            onProgress?.invoke(null, null, null)

            return@withContext allSuccessful
        } catch (e: Exception) {
            // Also reached if getAccounts returns null, since the !! then throws.
            LogTimber.e("$TAG: Error in RFC822 size calculation: ${e.message}")
            return@withContext false
        }
    }
}
