// Stand-in for androidx.core.os.CancellationSignal (androidx.core is served only as an AAR): a flag that an
// operation checks, and a listener told once when it is cancelled.
package androidx.core.os

class CancellationSignal {
    fun interface OnCancelListener {
        fun onCancel()
    }

    @Volatile
    var isCanceled: Boolean = false
        private set

    private var listener: OnCancelListener? = null

    fun cancel() {
        val l: OnCancelListener?
        synchronized(this) {
            if (isCanceled) return
            isCanceled = true
            l = listener
        }
        l?.onCancel()
    }

    fun setOnCancelListener(listener: OnCancelListener?) {
        val callNow = synchronized(this) {
            this.listener = listener
            isCanceled
        }
        if (callNow) listener?.onCancel()
    }

    fun throwIfCanceled() {
        if (isCanceled) throw java.util.concurrent.CancellationException("The operation has been canceled.")
    }
}
