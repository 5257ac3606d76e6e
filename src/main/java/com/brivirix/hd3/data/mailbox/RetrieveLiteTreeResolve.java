/*
 * Supplies the tree walk with its per-level lookup by running the mailbox query for an id and
 * returning all resulting rows as a list.
 */
package com.brivirix.hd3.data.mailbox;

import app.rendavan.desktop.schema.MailboxQueries;
import app.rendavan.desktop.schema.SelectParentsForIdAndTypeById;

import java.util.List;

public class RetrieveLiteTreeResolve extends BaseRetrieveLiteTree {
    private final MailboxQueries mailboxQueries;

    public RetrieveLiteTreeResolve(MailboxQueries mailboxQueries) {
        this.mailboxQueries = mailboxQueries;
    }

    @Override
    protected List<SelectParentsForIdAndTypeById> getMailboxes(long mailboxId) {
        // Runs one query for each id visited during retrieve.
        return mailboxQueries.selectParentsForIdAndTypeById(mailboxId).executeAsList();
    }
}
