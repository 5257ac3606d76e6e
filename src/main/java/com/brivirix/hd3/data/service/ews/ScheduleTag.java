/*
 * Converts between an account and mailbox id pair and a string of the form
 * EWSScheduler:account:mailbox, in either direction. The id constructor builds the string lazily
 * on first getTag call, while the string constructor parses ids back out, yielding -1 for both
 * when the string fails isValidTag.
 */
package com.brivirix.hd3.data.service.ews;

public class ScheduleTag {
    private final Long accountId;
    private final Long mailboxId;
    private String tag;

    public ScheduleTag(final long pAccountId, final long pMailboxId) {
        accountId = pAccountId;
        mailboxId = pMailboxId;
        tag = null;
    }

    public ScheduleTag(final String pScheduleTag) {
        tag = pScheduleTag;
        // accountId is still null at this point, so the getter parses it from the tag rather than
        // returning a field.
        accountId = getAccountId();
        mailboxId = getMailboxId();
    }

    public static boolean isValidTag(final String pTag) {
        try {
            // The limit of -1 keeps trailing empty fields, so "EWSScheduler:5:" gives three parts
            // and is then rejected because the empty part cannot be parsed as a number.
            String[] str = pTag.split(":", -1);
            if (str.length != 3) {
                return false;
            }
            if (!"EWSScheduler".equals(str[0])) {
                return false;
            }
            // Both ids must be positive; a non-numeric part or a null tag throws, and the catch
            // turns that into false.
            if (Long.valueOf(str[1]) <= 0 || Long.valueOf(str[2]) <= 0)
                return false;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public String getTag() {
        if (tag == null) {
            // For ids 5 and 7 this yields EWSScheduler:5:7, which passes isValidTag.
            tag = "EWSScheduler:" + accountId + ":" + mailboxId;
        }
        return tag;
    }

    public long getAccountId() {
        if (accountId == null) {
            if (isValidTag(tag))
                return Long.valueOf(tag.split(":", -1)[1]);
            else
                return -1;
        } else {
            return accountId;
        }
    }

    public long getMailboxId() {
        if (mailboxId == null) {
            if (isValidTag(tag))
                return Long.valueOf(tag.split(":", -1)[2]);
            else
                return -1;
        } else {
            return mailboxId;
        }
    }
}
