/*
 * Records messages whose upsync action failed, so that later code can ask by server id whether an
 * item is waiting for a retry.
 */
package com.brivirix.hd3.data.service;

import android.text.TextUtils;

import com.google.android.mail.common.base.BiFunction;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

public class UpsyncRetry {

    /**
     * Only grows: process and addRetry append to it and nothing in this class removes entries.
     * Duplicates are kept.
     */
    private List<com.brivirix.hd3.domain.utils.mime.mail.Message> mRetryItems = Lists.newArrayList();

    /**
     * Calls actionFunc at most twice, once per non-empty array: with true for enableItems and
     * false for disableItems. A false return queues that whole array for retry. Null or empty
     * arrays are skipped without calling actionFunc.
     */
    public void process(com.brivirix.hd3.domain.utils.mime.mail.Message[] enableItems, com.brivirix.hd3.domain.utils.mime.mail.Message[] disableItems,
            BiFunction<com.brivirix.hd3.domain.utils.mime.mail.Message[], Boolean, Boolean> actionFunc) {
        if (enableItems != null && enableItems.length > 0) {
            if (!actionFunc.apply(enableItems, true)) {
                mRetryItems.addAll(Arrays.asList(enableItems));
            }
        }

        if (disableItems != null && disableItems.length > 0) {
            if (!actionFunc.apply(disableItems, false)) {
                mRetryItems.addAll(Arrays.asList(disableItems));
            }
        }
    }

    public void addRetry(com.brivirix.hd3.domain.utils.mime.mail.Message[] messages) {
        if (messages == null || messages.length == 0) {
            return;
        }
        mRetryItems.addAll(Arrays.asList(messages));
    }

    /**
     * Scans linearly, comparing each message's uid to serverId with TextUtils.equals, which also
     * treats two nulls as equal.
     */
    public boolean isRetryItem(String serverId) {
        for (com.brivirix.hd3.domain.utils.mime.mail.Message msg : mRetryItems) {
            if (TextUtils.equals(msg.getUid(), serverId)) {
                return true;
            }
        }

        return false;
    }
}
