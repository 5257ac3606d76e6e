package com.brivirix.hd3.engine

import java.util.concurrent.CancellationException

/**
 * The cause a running sync is cancelled with when a sync of other mailbox kinds is asked for, so
 * the waiting side can tell a schedule interrupt from other cancellations.
 */
class InterruptSyncCancellationException(val requestMailboxKinds: Int) :
    CancellationException("Sync interrupted by a request for mailbox kind $requestMailboxKinds")
