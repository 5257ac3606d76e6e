// Stand-in for the event bus of cafe.adriel.broker (published on JitPack only, not on Maven Central):
// publish an event to every subscriber of its type. Written from the code's calls; events go through one
// shared flow and each subscription collects it in the subscriber's scope.
package cafe.adriel.broker

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import java.util.concurrent.ConcurrentHashMap

object GlobalBroker {
    /** Something that receives events; see [subscribe] and [unsubscribe]. */
    interface Subscriber

    /** Something that publishes events. */
    interface Publisher

    private val events = MutableSharedFlow<Any>(extraBufferCapacity = Int.MAX_VALUE)

    @PublishedApi
    internal val flow: SharedFlow<Any> get() = events

    @PublishedApi
    internal val subscriptions = ConcurrentHashMap<Subscriber, MutableList<Job>>()

    /** Delivers [event] to every current subscriber of its type. */
    fun publish(event: Any) {
        events.tryEmit(event)
    }

    /** [publish] as Java callers name it; the callers here retain no event ([retain] is false). */
    fun publish(event: Any, retain: Boolean) = publish(event)

    /** The same subscription as [Subscriber.subscribe], made through the broker with the subscriber named. */
    inline fun <reified T : Any> subscribe(
        subscriber: Subscriber,
        scope: CoroutineScope,
        dispatcher: CoroutineDispatcher = Dispatchers.IO,
        noinline onEvent: suspend (T) -> Unit
    ) = subscriber.subscribe<T>(scope, dispatcher, onEvent)

    @PublishedApi
    internal fun add(subscriber: Subscriber, job: Job) {
        subscriptions.computeIfAbsent(subscriber) { java.util.Collections.synchronizedList(mutableListOf()) }.add(job)
        job.invokeOnCompletion { subscriptions[subscriber]?.remove(job) }
    }

    internal fun remove(subscriber: Subscriber) {
        subscriptions.remove(subscriber)?.let { jobs -> synchronized(jobs) { jobs.toList() }.forEach { it.cancel() } }
    }
}
