/*
 * Runs ICalendarMeetingManagerImpl.addEventToCalDAV for a captured account, uid and iCal data as a
 * suspend lambda taking a CoroutineScope. invoke makes a fresh instance bound to the caller's
 * continuation and starts it, and invokeSuspend picks up again after the call suspends.
 */
package com.brivirix.hd3.data.manager;

import com.brivirix.hd3.domain.entity.AccountEntity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

final class SendMeetingResponseMailCoroutine extends SuspendLambda
        implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private int label;
    private final ICalendarMeetingManagerImpl outer;
    private final AccountEntity account;
    private final String uid;
    private final String iCalData;

    SendMeetingResponseMailCoroutine(ICalendarMeetingManagerImpl outer, AccountEntity account, String uid,
            String iCalData, Continuation<? super SendMeetingResponseMailCoroutine> completion) {
        super(2, (Continuation) completion);
        this.outer = outer;
        this.account = account;
        this.uid = uid;
        this.iCalData = iCalData;
    }

    // Label 0 starts addEventToCalDAV; label 1 is the resume after it suspended.
    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(result);
                // label is set before the call so that a later resume lands in case 1; if
                // addEventToCalDAV returns without suspending, the method ends at once with Unit.
                label = 1;
                if (outer.addEventToCalDAV(account, uid, iCalData, this) == suspended) {
                    return suspended;
                }
                break;
            case 1:
                // On resume, a failure from addEventToCalDAV is rethrown here; a successful value
                // is discarded.
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation) new SendMeetingResponseMailCoroutine(outer, account, uid, iCalData,
                (Continuation<? super SendMeetingResponseMailCoroutine>) completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        // The scope goes to create as its value but is not kept; the new instance starts at label
        // 0 with Unit as its first result.
        return ((SendMeetingResponseMailCoroutine) (Object) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }
}
