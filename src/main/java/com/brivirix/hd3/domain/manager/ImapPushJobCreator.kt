/*
 * Adds IMAP job scheduling, with an interval, a force flag and a reason, to the wake-up calls.
 */
package com.brivirix.hd3.domain.manager

interface ImapPushJobCreator : ImapBasePushJobCreator {
    fun scheduleImapJob(syncInterval: Int, force: Boolean, reason: String)
}
