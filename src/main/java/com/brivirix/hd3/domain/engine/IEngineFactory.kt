/*
 * Interface exposing one sync engine service and four workers that share EngineWorker's handleWork
 * entry point.
 */
package com.brivirix.hd3.domain.engine

import com.brivirix.hd3.domain.service.IEngineService

interface IEngineFactory {
    val syncEngine: IEngineService
    val sendMailHandler: EngineWorker
    val ewsScheduler: EngineWorker
    val imapPushHandler: EngineWorker
    val gmailPushHandler: EngineWorker
}
