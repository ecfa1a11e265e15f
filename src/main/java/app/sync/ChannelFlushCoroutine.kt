package app.sync

import kotlinx.coroutines.sync.withLock

suspend fun BackgroundEngine.flush() {
    // Nothing is drained when state is null or admit() returns false.
    val gate = state ?: return
    val allowed = gate.admit()
    if (!allowed) return
    mutex.withLock {
        // Queued items are only taken off the queue and dropped.
        while (queue.isNotEmpty()) {
            queue.poll()
        }
    }
}
