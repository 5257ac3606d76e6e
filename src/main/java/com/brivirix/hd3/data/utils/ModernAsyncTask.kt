/*
 * Runs doInBackground once on a given executor, with the started flag as guard, and passes the
 * result through a FutureTask to onPostExecute or onCancelled. The cancelled flag and the future
 * are shared by the caller's thread and the worker. A task cancelled before executeOnExecutor
 * still runs its callable, but skips doInBackground and gets onCancelled(null). A task whose
 * future is cancelled before the worker starts it runs neither callback.
 */
package com.brivirix.hd3.data.utils

import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.FutureTask
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A task run once on an executor: [onPreExecute] on the caller's thread, then [doInBackground] and,
 * on the worker thread, [onPostExecute] with its result, or [onCancelled] when it was cancelled.
 */
abstract class ModernAsyncTask<Params, Progress, Result> {
    private val cancelled = AtomicBoolean(false)
    private val started = AtomicBoolean(false)
    @Volatile
    private var future: Future<*>? = null

    protected abstract fun doInBackground(vararg params: Params): Result

    protected open fun onPreExecute() {}

    protected open fun onPostExecute(result: Result) {}

    protected open fun onCancelled(result: Result?) {}

    val isCancelled: Boolean get() = cancelled.get()

    fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        cancelled.set(true)
        // Until executeOnExecutor sets the future, this returns true and only the flag takes
        // effect.
        return future?.cancel(mayInterruptIfRunning) ?: true
    }

    fun executeOnExecutor(executor: Executor, vararg params: Params): ModernAsyncTask<Params, Progress, Result> {
        // A second call throws IllegalStateException before onPreExecute can run again, even after
        // the first run has finished.
        check(started.compareAndSet(false, true)) { "Cannot execute task: the task is already running or has run." }
        onPreExecute()
        val task = object : FutureTask<Unit>(Callable<Unit> {
            val result = if (isCancelled) null else doInBackground(*params)
            @Suppress("UNCHECKED_CAST")
            if (isCancelled) onCancelled(result) else onPostExecute(result as Result)
        }) {
            // get() does not block here because the task is already complete. A failure in the
            // callable is rethrown, wrapped in RuntimeException, out of the worker's run, and a
            // cancellation is ignored.
            override fun done() {
                try {
                    get()
                } catch (e: ExecutionException) {
                    throw RuntimeException("An error occurred while executing doInBackground()", e.cause)
                } catch (e: CancellationException) {
                }
            }
        }
        // Set before execute so that a cancel from another thread right after this call reaches
        // the FutureTask.
        future = task
        executor.execute(task)
        return this
    }

    companion object {
        /**
         * A cached pool makes threads on demand and reuses idle ones; as daemon threads they do
         * not keep the JVM from exiting.
         */
        @JvmField
        val THREAD_POOL_EXECUTOR: ExecutorService = Executors.newCachedThreadPool { runnable ->
            Thread(runnable, "ModernAsyncTask").apply { isDaemon = true }
        }
    }
}
