// Stand-in for the subscribe and unsubscribe extensions of cafe.adriel.broker (JitPack only). The code calls
// unsubscribe() with no argument: it ends every subscription of the subscriber. The default dispatcher is
// IO, since a plain JVM has no main dispatcher.
package cafe.adriel.broker

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch

/** Runs [onEvent] in [scope] for each event of type [T] published from now on. */
inline fun <reified T : Any> GlobalBroker.Subscriber.subscribe(
    scope: CoroutineScope,
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
    noinline onEvent: suspend (T) -> Unit
) {
    val job = scope.launch(dispatcher, start = CoroutineStart.UNDISPATCHED) {
        GlobalBroker.flow.filterIsInstance<T>().collect { onEvent(it) }
    }
    GlobalBroker.add(this, job)
}

/** Ends every subscription of this subscriber. */
fun GlobalBroker.Subscriber.unsubscribe() {
    GlobalBroker.remove(this)
}
