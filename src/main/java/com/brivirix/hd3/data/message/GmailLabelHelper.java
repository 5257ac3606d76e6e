/*
 * Works out which category ids a Gmail message should carry when it is saved or sent, and builds a
 * label description for each of them. createCategory looks up the all-mail, draft and outbox
 * categories for the message's account. It moves the message between the draft and outbox
 * categories according to the target mailbox type, adds the all-mail category, then loads the
 * resulting categories and wraps each one as a GmailLabel marked for creation. It returns null
 * when an outbox category is needed but unavailable, or when no categories load. It throws when
 * the draft or all-mail category is absent.
 */
package com.brivirix.hd3.data.message;

import com.google.common.collect.Lists;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.debug.NPDebug;
import com.brivirix.hd3.domain.entity.CategoryEntity;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.model.ChangeType;
import com.brivirix.hd3.domain.model.GmailLabel;
import com.brivirix.hd3.domain.model.LabelResult;
import com.brivirix.hd3.domain.model.SystemLabel;
import com.brivirix.hd3.domain.repository.CategoryRepository;

import java.util.List;

public class GmailLabelHelper {

    private final MessageEntity msg;
    private final CategoryRepository categoryRepository;

    public GmailLabelHelper(MessageEntity msg, DomainFactory domainFactory) {
        this.msg = msg;
        this.categoryRepository = domainFactory.getCategoryRepository();
    }

    /**
     * Returns the updated id list together with the labels for those ids. The draft and all-mail
     * categories must already exist for the account, while an outbox category is created on
     * demand.
     */
    public LabelResult createCategory(MailboxEntity mailbox) {
        // Each lookup is per account by sync id, and a null result means no such category is
        // stored yet.
        CategoryEntity all = categoryRepository.getCategoryIdBySyncId(msg.getAccountKey(), "____ALL_MAIL____");
        CategoryEntity draft = categoryRepository.getCategoryIdBySyncId(msg.getAccountKey(), SystemLabel.Draft.getValue());
        CategoryEntity outbox = categoryRepository.getCategoryIdBySyncId(msg.getAccountKey(), SystemLabel.Outbox.getValue());
        // mailbox type 4 is the outbox
        if (outbox == null && mailbox.getType() == 4) {
            // The outbox category is created only when the message is going into an outbox
            // mailbox; saving elsewhere never creates it.
            outbox = categoryRepository.insertCategory(mailbox, SystemLabel.Outbox);
        }

        if (draft == null) {
            LogTimber.e("draft(category) should not be null (sendOrsave) accountKey : " + msg.getAccountKey());
            throw NPDebug.shouldNotBeHere();
        }

        if (all == null) {
            LogTimber.e("all(category) should not be null (sendOrsave) accountKey : " + msg.getAccountKey());
            throw NPDebug.shouldNotBeHere();
        }

        // This starts from the message's current categories, and every add below is guarded by a
        // contains check so no id is listed twice.
        List<Long> updateCategories = categoryRepository.convertStringToIndexes(msg.getCategories());

        // Sending into the outbox takes the message out of the draft category and puts it in the
        // outbox once.
        if (mailbox.getType() == 4) {
            if (outbox == null) {
                LogTimber.tag("SendMail").i("Error - Outbox (Category)");
                return null;
            } else {
                updateCategories.remove(draft.getId());
                if (!updateCategories.contains(outbox.getId())) {
                    updateCategories.add(outbox.getId());
                }
            }
        } else {
            // Any other mailbox means the message is saved as a draft, so it leaves the outbox if
            // one exists and joins the draft category once.
            if (outbox != null) {
                updateCategories.remove(outbox.getId());
            }
            if (!updateCategories.contains(draft.getId())) {
                updateCategories.add(draft.getId());
            }
        }

        if (!updateCategories.contains(all.getId())) {
            updateCategories.add(all.getId());
        }

        // If none of the ids resolve to stored categories, the caller gets null rather than a
        // result with no labels.
        List<CategoryEntity> newCategories = categoryRepository.getCategories(updateCategories);
        if (newCategories.isEmpty()) {
            return null;
        }

        List<GmailLabel> gmailLabels = Lists.newArrayList();
        for (CategoryEntity category : newCategories) {
            // Each label takes its mailbox type from the category's sync id and is marked as a
            // Create change.
            GmailLabel gmailLabel = new GmailLabel(
                    category.getSyncId(),
                    category.getAccountId(),
                    category.getMailboxId(),
                    category.getDisplayName(),
                    SystemLabel.getMailboxType(category.getSyncId()),
                    ChangeType.Create
            );
            gmailLabels.add(gmailLabel);
        }

        return new LabelResult(updateCategories, gmailLabels);
    }
}
