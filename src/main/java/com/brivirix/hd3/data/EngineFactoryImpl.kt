/*
 * Supplies the sync engine and four workers through IEngineFactory: send-mail, EWS rescheduling,
 * IMAP push and Gmail push. Each property builds its handler from the DomainFactory on first
 * access and returns that same instance afterwards, so no handler is constructed until a caller
 * asks for it.
 */
package com.brivirix.hd3.data

import android.content.Context
import com.brivirix.hd3.data.service.handler.BasePushServiceHandler
import com.brivirix.hd3.data.service.handler.EWSRescheduleServiceHandler
import com.brivirix.hd3.data.service.handler.SendMailServiceHandler
import com.brivirix.hd3.data.service.handler.SyncEngineServiceHandler
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.engine.EngineWorker
import com.brivirix.hd3.domain.engine.IEngineFactory
import com.brivirix.hd3.domain.service.IEngineService

class EngineFactoryImpl(context: Context, domainFactory: DomainFactory) : IEngineFactory {
    override val syncEngine: IEngineService by lazy {
        SyncEngineServiceHandler(domainFactory)
    }
    override val sendMailHandler: EngineWorker by lazy {
        SendMailServiceHandler(context, domainFactory)
    }
    override val ewsScheduler: EngineWorker by lazy {
        EWSRescheduleServiceHandler(domainFactory)
    }
    override val imapPushHandler: EngineWorker by lazy {
        // Both push handlers take their context from domainFactory, not from the constructor's
        // context parameter.
        BasePushServiceHandler.createImapPush(domainFactory.context, domainFactory)
    }
    override val gmailPushHandler: EngineWorker by lazy {
        BasePushServiceHandler.createGmailPush(domainFactory.context, domainFactory)
    }
}
