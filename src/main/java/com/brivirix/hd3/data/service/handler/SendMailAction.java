/*
 * Declares three mail-sending callbacks that each take a Context and a platform Account, plus
 * NONE_ACTION, a shared implementation whose methods all do nothing.
 */
package com.brivirix.hd3.data.service.handler;

import android.accounts.Account;
import android.content.Context;

public interface SendMailAction {
    /**
     * Can be passed wherever a SendMailAction is required but no sending or outbox sync should
     * happen.
     */
    SendMailAction NONE_ACTION = new SendMailAction() {
        @Override
        public void sendMailRetry(final Context context, final Account account) {

        }

        @Override
        public void syncOutboxImmediately(Context context, Account account) {

        }

        @Override
        public void syncOutbox(Context context, Account account) {

        }
    };

    void sendMailRetry(Context context, Account account);
    void syncOutboxImmediately(Context context, Account account);
    void syncOutbox(Context context, Account account);
}
