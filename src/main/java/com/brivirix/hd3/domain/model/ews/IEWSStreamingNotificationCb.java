/*
 * Receives a streaming subscription's events: getParams gives the watched folder and subscription,
 * and each callback names the affected account and mailbox.
 */
package com.brivirix.hd3.domain.model.ews;

/**
 * Told by an EWS streaming subscription when a watched folder changed or the subscription ran out.
 */
public interface IEWSStreamingNotificationCb {
    EWSStreamingNotificationParams getParams();

    void onFolderChanged(long accountId, long mailboxId);

    void onFolderExpired(long accountId, long mailboxId);
}
