/*
 * Replaces the platform alarm service with one daemon scheduler thread. Every set variant and
 * delaySendAlarm funnel into schedule, which turns the wall-clock trigger into a delay and records
 * the future in alarms, keyed by the intent; the map's own lock guards every read and change of
 * it. When a task runs it first claims its own map entry, so an alarm that was replaced or
 * cancelled never reaches deliver.
 */
package so.rework.app.desktop

import android.app.PendingIntent
import android.app.PendingReceiver
import android.os.Bundle
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.EasIntents
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.manager.AlarmType
import com.brivirix.hd3.domain.manager.AppAlarmManager
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Alarms on a [java.util.concurrent.ScheduledExecutorService]: when an alarm goes off its intent is
 * handed to [deliver], which passes it to the intent's receiver. Setting an alarm for an intent that
 * equals one already set replaces it, and [cancel] drops it, as Android's AlarmManager does.
 */
class DesktopAlarmManager(private val deliver: (PendingIntent) -> Unit) : AppAlarmManager {
    /**
     * A daemon thread, so a pending alarm can't keep the JVM alive; with one thread, alarms fire
     * one after another and never at the same time.
     */
    private val executor = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "alarm").apply { isDaemon = true } }
    /**
     * Keyed by PendingIntent equality, holding at most one future per equal intent.
     */
    private val alarms = HashMap<PendingIntent, ScheduledFuture<*>>()

    override fun setAlarm(type: AlarmType, triggerAtMillis: Long, operation: PendingIntent) {
        schedule(triggerAtMillis, operation)
    }

    override fun setExactAlarm(type: AlarmType, triggerAtMillis: Long, operation: PendingIntent) {
        schedule(triggerAtMillis, operation)
    }

    override fun setExactAllowWhiteAlarm(type: AlarmType, triggerAtMillis: Long, operation: PendingIntent) {
        schedule(triggerAtMillis, operation)
    }

    /** Sends the account's delayed mail at [triggerAtMillis]. */
    override fun delaySendAlarm(account: AccountEntity, triggerAtMillis: Long) {
        val intent = PendingIntent(PendingReceiver.MailboxAlarm, EasIntents.Action.SEND_DELAY_MAIL)
        // The receiver identifies the account only by the email address put in the extras.
        intent.putExtra(Bundle().apply { putString("EXTRA_ACCOUNT_EMAIL", account.emailAddress) })
        schedule(triggerAtMillis, intent)
    }

    override fun cancel(operation: PendingIntent) {
        // Removes under the lock and cancels outside it; false lets a run already under way
        // finish, and an intent with no alarm does nothing.
        synchronized(alarms) { alarms.remove(operation) }?.cancel(false)
    }

    /** Drops every alarm set, when the program closes. */
    fun shutdown() {
        executor.shutdownNow()
    }

    private fun schedule(triggerAtMillis: Long, operation: PendingIntent) {
        // Worked: a trigger 1500 ms ahead gives a delay of 1500; one already in the past gives 0
        // and fires at once.
        val delay = (triggerAtMillis - System.currentTimeMillis()).coerceAtLeast(0)
        synchronized(alarms) {
            // An equal earlier alarm is cancelled first, so setting the same intent twice keeps
            // only the newer time.
            alarms.remove(operation)?.cancel(false)
            // lateinit because the task compares against its own future, which exists only once
            // schedule returns; the lock held here makes the task wait until that future is stored
            // in the map.
            lateinit var future: ScheduledFuture<*>
            future = executor.schedule({
                // Fires only while the map still holds this exact future; a newer alarm for the
                // same intent or a cancel leaves the entry different or absent, and the task exits
                // quietly.
                val due = synchronized(alarms) { alarms[operation] === future && alarms.remove(operation) != null }
                if (due) fire(operation)
            }, delay, TimeUnit.MILLISECONDS)
            alarms[operation] = future
        }
    }

    private fun fire(operation: PendingIntent) {
        try {
            deliver(operation)
        } catch (e: Exception) {
            LogTimber.tag(TAG).e(e, "alarm %s failed", operation)
        }
    }

    private companion object {
        const val TAG = "Alarm"
    }
}
