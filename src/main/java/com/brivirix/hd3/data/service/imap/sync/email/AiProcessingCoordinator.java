/*
 * Requests AI summaries and extractions for newly synced messages and copies any summaries already
 * available onto the message entities. During an initial sync it asks for initial summaries and
 * extractions first. Otherwise it registers summary creation first and then fetches existing
 * summaries. In both paths summary creation goes through processSummaries, whose callback records
 * the server IDs of the messages it handled so their summary request time can be stamped. The
 * completion channels of the started jobs are collected and returned for the caller to await.
 */
package com.brivirix.hd3.data.service.imap.sync.email;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.manager.AiIntelligenceController;
import com.brivirix.hd3.domain.manager.CompleteChannel;
import com.rework.foundation.model.ai.AiEmailStatus;
import com.rework.foundation.model.ai.AiSummary;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.apache.commons.compress.utils.Lists;

public class AiProcessingCoordinator {
    
    /**
     * Changes the entities in added in place and returns the channels to wait on. A null or empty
     * list returns an immutable empty list, so callers must not add to the result.
     */
    public List<CompleteChannel<Unit>> processWithAi(EmailSyncContext emailSyncContext, List<MessageEntity> added) {
        if (added == null || added.isEmpty()) {
            return Collections.emptyList();
        }

        final long summeryTimeStart = System.currentTimeMillis();

        AiIntelligenceController aiController = emailSyncContext.getAiIntelligenceController();

        List<CompleteChannel<Unit>> triggerChannels = Lists.newArrayList();

        if (emailSyncContext.isInitSync()) {
            // Initial summaries come back keyed by server message ID. The later-sync lookup below
            // keys them by server ID instead.
            Map<String, AiSummary> summeryResults = aiController.batchInitEmailSummaries(added);
            CompleteChannel<Unit> extractChannel = aiController.batchInitEmailExtractions(
                    emailSyncContext.getAccount(), emailSyncContext.getMailbox(), added);

            if (extractChannel != null) {
                triggerChannels.add(extractChannel);
            }

            for (Iterator<MessageEntity> iterator = added.iterator(); iterator.hasNext(); ) {
                MessageEntity message = iterator.next();
                AiSummary summery = summeryResults.get(message.getServerMessageId());
                if (summery != null) {
                    message.setAiEmailStatus(AiEmailStatus.Unknown);
                    message.setAiSummary(summery);
                }
            }

            // The returned list is filled only inside the summary-creation callback. If that
            // callback has not run when the next loop executes, no message gets a request time.
            final List<String> targetSummaryEmailServerIds = processSummaries(triggerChannels,
                    emailSyncContext, added);

            // Save as MessageEntity saved as ID. "targetSummaryEmailServerIds" contains ServerId.
            for (Iterator<MessageEntity> iterator = added.iterator(); iterator.hasNext(); ) {
                MessageEntity message = iterator.next();
                final String serverId = message.getServerId();
                if (serverId != null && targetSummaryEmailServerIds.contains(serverId)) {
                    message.setAiSummaryRequestTime(System.currentTimeMillis());
                }
            }


            // The elapsed time covers the whole initial-sync branch. The size counts the summaries
            // returned, not the messages processed.
            LogTimber.v("[timesync] ai results took %d ms, size=%d",
                    System.currentTimeMillis() - summeryTimeStart,
                    summeryResults.size());

            return triggerChannels;
        } else {
            // Here summary creation is registered before existing summaries are fetched, the
            // reverse of the initial-sync order.
            final List<String> targetSummaryEmailServerIds = processSummaries(triggerChannels,
                    emailSyncContext, added);


            Map<String, AiSummary> summeryResults = aiController.batchGetEmailSummery(
                    emailSyncContext.getAccount(), added);

            for (Iterator<MessageEntity> iterator = added.iterator(); iterator.hasNext(); ) {
                MessageEntity message = iterator.next();
                AiSummary summery = summeryResults.get(message.getServerId());
                if (summery != null) {
                    message.setAiEmailStatus(AiEmailStatus.Unknown);
                    message.setAiSummary(summery);
                }
                // Save as MessageEntity saved as ID. "targetSummaryEmailServerIds" contains ServerId.
                final String serverId = message.getServerId();
                if (serverId != null && targetSummaryEmailServerIds.contains(serverId)) {
                    message.setAiSummaryRequestTime(System.currentTimeMillis());
                }
            }

            return triggerChannels;
        }
    }


    /**
     * Starts batch summary creation for added and appends the returned channel to the caller's
     * triggerChannels when it is not null. The method therefore changes that list and also returns
     * a second list of server IDs, which grows as the callback reports the messages it handled.
     */
    private List<String> processSummaries(List<CompleteChannel<Unit>> triggerChannels,
                                          EmailSyncContext emailSyncContext,
                                          List<MessageEntity> added) {
        final List<String> targetSummaryEmailServerIds = Lists.newArrayList();
        CompleteChannel<Unit> channel = emailSyncContext.getAiIntelligenceController()
                .batchCreateEmailSummery(emailSyncContext.getAccount(), emailSyncContext.getMailbox(),
                        added, MovedEmails -> {
                            for (MessageEntity m : MovedEmails) {
                                targetSummaryEmailServerIds.add(m.getServerId());
                            }
                            return Unit.INSTANCE;
                        });

        if (channel != null) {
            triggerChannels.add(channel);
        }

        return targetSummaryEmailServerIds;
    }
}
