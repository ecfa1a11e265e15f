package app.sync

import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.sync.Mutex

// Queued background work; [state] admits a flush, or is null while the engine is stopped.
class BackgroundEngine(@JvmField var state: Gate?) {
    fun interface Gate {
        fun admit(): Boolean
    }

    @JvmField val mutex = Mutex()
    @JvmField val queue = ConcurrentLinkedQueue<Any>()
}
