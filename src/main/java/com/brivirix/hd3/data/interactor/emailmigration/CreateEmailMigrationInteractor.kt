/*
 * Saves email migration settings built from user input and returns the resulting EmailMigration.
 * The call runs on the IO dispatcher and creates a new migration manager from NFALManager on each
 * invocation.
 */
package com.brivirix.hd3.data.interactor.emailmigration

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.manager.NFALManager
import com.rework.foundation.model.migration.EmailMigration
import com.rework.foundation.model.migration.EmailMigrationRequest
import com.rework.foundation.model.migration.EmailSecurityType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CreateEmailMigrationInteractor(
    private val nfalManager: NFALManager
) {
    data class Param(
        val email: String,
        val password: String,
        val serverAddress: String,
        val securityType: EmailSecurityType,
        val port: Int
    )

    suspend operator fun invoke(param: Param): EmailMigration = withContext(Dispatchers.IO) {
        LogTimber.i("Register email migration ${param.email}")
        val manager = nfalManager.createEmailMigrationManager()
        /**
         * Security is reduced to a flag: any type other than None gives secure = true, so which
         * non-None type was chosen is not passed on.
         */
        val request = EmailMigrationRequest(
            email = param.email,
            imapServer = param.serverAddress,
            password = param.password,
            port = param.port,
            secure = param.securityType != EmailSecurityType.None
        )

        return@withContext manager.saveSetting(request)
    }
}
