/*
 * Imports a list of files into one folder of an account through the account's engine, one file per
 * call. It reports progress before each file and counts the files whose import reports success.
 * When done, it posts a mail-pane toast with that count and returns it. Work runs on the IO
 * dispatcher. A missing account or an account of another protocol type returns 0 with no toast.
 */
package com.brivirix.hd3.data.interactor.message

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.manager.AppChangeNotifier
import com.brivirix.hd3.domain.manager.StringManager
import com.brivirix.hd3.domain.manager.StringResId
import com.brivirix.hd3.domain.model.AppPane
import com.brivirix.hd3.domain.model.ScreenType
import com.brivirix.hd3.domain.model.ToastBarState
import com.brivirix.hd3.domain.model.ToastBarType
import com.brivirix.hd3.domain.model.virtual.Folder
import com.brivirix.hd3.domain.repository.AccountRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.nio.file.Path

class ImportMessagesInteractor(
        private val domainFactory: DomainFactory
) {
    private val accountRepository: AccountRepository = domainFactory.accountRepository
    private val appChangeNotifier: AppChangeNotifier = domainFactory.appChangeNotifier
    private val stringManager: StringManager = domainFactory.stringManager

    /**
     * The callback gets the zero-based index of the file about to be imported, so three paths give
     * 0, 1, 2; it is never called after the last file.
     */
    suspend operator fun invoke(accountId: Long, folder: Folder, paths: List<Path>, inProgressCallback: suspend (Int) -> Unit) : Int {
        return withContext(Dispatchers.IO) {
            val account = accountRepository.getAccount(accountId) ?: return@withContext 0

            // import는 현재는 - protocol을 지원하지 않는다.
            if (!account.isPersonalProtocolType) {
                return@withContext 0
            }

            val engine = domainFactory.getOrCreateEngine(account)

            var totalCount = 0
            // All paths are converted to File before any import starts; an exception from
            // importMessages ends the loop, so no toast is posted.
            paths.map { it.toFile() }.forEachIndexed { index, file ->
                inProgressCallback(index)

                val result = engine.importMessages(account.id, folder.id, file)
                if (result) {
                    totalCount += 1
                }
            }

            val importedMessage = stringManager.getStringAsync(StringResId.ImportedMessages)
            // The localized template is filled with the success count, for example 2 when two of
            // three imports returned true.
            appChangeNotifier.notifyMailToastMessage(ToastBarState(ToastBarType.Message, String.format(importedMessage, totalCount)), ScreenType(AppPane.MailPane))

            totalCount
        }
    }
}
