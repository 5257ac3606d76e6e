/*
 * Exports one stored message as an email file through the engine for its account. The work runs on
 * the IO dispatcher and returns null on failure.
 */
package com.brivirix.hd3.data.interactor.message

import android.content.Context
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.manager.FileManager
import com.brivirix.hd3.domain.platform.cypher.file.IFile
import com.brivirix.hd3.domain.repository.AccountRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EmlMessageDownloadInteractor(
    private val domainFactory: DomainFactory,
) {
    private val context: Context = domainFactory.context
    private val accountRepository: AccountRepository = domainFactory.accountRepository
    private val fileManager: FileManager = domainFactory.fileManager

    data class Param(
        val accountId: Long,
        val messageId: Long,
        val messageSubject: String
    )

    suspend operator fun invoke(
        param: Param
    ): IFile? = withContext(Dispatchers.IO) {
        /**
         * An unknown account id returns null before any engine is fetched or created.
         */
        val account = accountRepository.getAccount(param.accountId) ?: return@withContext null
        val engine = domainFactory.getOrCreateEngine(account)


        /**
         * Any exception from the export is printed and turned into a null result, so callers can
         * only see failure as null.
         */
        try {
            engine.nxExportEmail(account.id, param.messageId)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
