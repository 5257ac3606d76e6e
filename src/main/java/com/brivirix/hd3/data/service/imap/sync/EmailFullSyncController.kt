package com.brivirix.hd3.data.service.imap.sync

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.model.ImapIndexRange

import kotlin.jvm.JvmStatic

/**
 *
 * 전체 폴더 동기화 및 제한적 컨텐츠 다운로드 처리 (email/exchange)
 */
interface EmailFullSyncController {
    /**
     * 자동 동기화가 진행중이거나, 로딩 중인 경우에는 sync가 진행되고 있음.
     *
     * @return true 사용자에 의한 설정 변경가능.
     */
    fun canUserSync(): Boolean

    /**
     * 전체 폴더 동기화기간 (imap).
     */
    val syncLookback: Int

    /**
     * 전체 폴더 동기화 여부
     */
    fun canFullSync(): Boolean

    /**
     * 폴더의 동기화 범위를 생성한다.
     *
     * @return 폴더의 동기화 범위, 동기화 메시지가 존재하지 않는 경우에는 null을 리턴한다.
     */
    fun createIndexRange(): ImapIndexRange?

    companion object {
        /**
         * 해당 Mailbox의 sync 정책을 리턴한다.
         *
         * @param account 계정
         * @param mailbox Sync 대상 메일함
         * @return EmailFullSyncController
         */
        @JvmStatic
        fun create(account: AccountEntity, mailbox: MailboxEntity): EmailFullSyncController {
            // Account-level capability picks the policy; the mailbox itself does not affect which
            // controller is returned.
            return if (account.canFullSync()) {
                DefaultFullSyncController(account, mailbox)
            } else {
                NoFullSyncController(account, mailbox)
            }
        }
    }
}
