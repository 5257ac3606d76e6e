package com.brivirix.hd3.data.interactor

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.manager.FileManager
import com.brivirix.hd3.domain.model.LogResult
import com.brivirix.hd3.domain.repository.AccountRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Collect log report file.
 * return log result.
 *
 * If the dump fails, return [LogResult.Failed]
 * If no completed account exists, return [LogResult.File]
 * Otherwise, return [LogResult.Email]
 */
class ReportLogInteractor(
    private val domainFactory: DomainFactory
) {
    private val accountRepository: AccountRepository = domainFactory.getAccountRepository()
    private val fileManager: FileManager = domainFactory.getFileManager()

    suspend operator fun invoke() = withContext(Dispatchers.IO) {
        // A null dump ends here with Failed, so no account lookup or file move happens.
        val outputFile = domainFactory.getLogReportRepository().dump() ?: return@withContext LogResult.Failed
        val isExistAccount = accountRepository.isExistAccountCompleted()

        // With a completed account the file stays where the dump left it so it can be mailed;
        // otherwise it is moved to the download folder and its new path is returned.
        if (isExistAccount) {
            LogResult.Email(outputFile)
        } else {
            val destFile = fileManager.moveToDownloadFolder(outputFile)
            LogResult.File(destFile.path)
        }
    }
}
