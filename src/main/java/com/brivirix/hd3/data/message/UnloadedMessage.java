/*
 * Decides whether a message whose body comes from a source message must keep waiting, and copies
 * the source body in once that source is usable. check needs bits 1 and 8 of flags2 and a
 * resolvable source message. It returns true only while the source is in load state 2 or 7 and a
 * fetch-for-send command is queued. Otherwise it returns false, and if draft info is set it
 * replaces the body and clears bit 8. If that fails, it only clears bit 8.
 */
package com.brivirix.hd3.data.message;

import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.manager.CrashReportManager;
import com.brivirix.hd3.domain.repository.EasCommandRepository;
import com.brivirix.hd3.domain.repository.MessageRepository;

import org.jetbrains.annotations.Nullable;

public class UnloadedMessage {
    private final MessageRepository messageRepository;
    private final CrashReportManager crashReporter;
    private final EasCommandRepository easCommandRepository;

    public UnloadedMessage(MessageRepository messageRepository,
                           EasCommandRepository easCommandRepository,
                           CrashReportManager crashReporter) {
        this.messageRepository = messageRepository;
        this.crashReporter = crashReporter;
        this.easCommandRepository = easCommandRepository;
    }

    /**
     * Both bits must be set: flags2 = 9 passes these checks, while 1 or 8 alone returns false.
     */
    public boolean check(MessageEntity message) {
        if ((message.getFlags2() & 1) == 0) {
            return false;
        }
        // flag 8 marks a message whose body is still loading
        if ((message.getFlags2() & 8) == 0) {
            return false;
        }

        final long messageId = message.getId();
        final long sourceMessageKey = messageRepository.findOriginalMessageId(messageId);
        // -1 from findOriginalMessageId means there is no source message.
        if (sourceMessageKey == -1) {
            return false;
        }

        final @Nullable MessageEntity sourceMessage = messageRepository.getMessage(sourceMessageKey);
        if (sourceMessage == null) {
            return false;
        }

        int loadStatus = sourceMessage.getFlagLoaded();
        // This is the only path that returns true; without a queued fetch-for-send command the
        // caller gets false even though the source is still loading.
        if (loadStatus == 2 || loadStatus == 7) {
            if (!easCommandRepository.hasCommandFetchForSend(message.getAccountKey(), sourceMessageKey)) {
                return false;
            }
            return true;
        }

        // With draftInfo 0 nothing is changed and bit 8 stays set, so later calls repeat the same
        // checks.
        if (message.getDraftInfo() != 0) {
            try {
                int flags2 = message.getFlags2();
                // Only bit 8 is cleared and the other bits are kept: 9 becomes 1.
                flags2 &= ~8;
                // The low 24 bits of draftInfo give the quote position; for example, 0x01000010
                // gives 16.
                int quotePos = message.getDraftInfo() & 0xFFFFFF;
                messageRepository.replaceBody(messageId, sourceMessageKey, flags2, quotePos);
            } catch (Exception e) {
                // The report names both ids, so a failed copy can be matched to its source
                // message.
                crashReporter.sendException(e, "sourceMessageKey =" + sourceMessageKey + ",messageId =" + messageId);
                e.printStackTrace();

                // content update failed. so remove flags loading.
                int flags2 = message.getFlags2();
                flags2 &= ~8;
                messageRepository.updateFlags2(messageId, flags2);
            }
        }

        return false;
    }
}
