package app.sync

import kotlinx.coroutines.sync.withLock

suspend fun BackgroundEngine.queueDrain() {
    // The lock keeps each emptiness check and poll atomic against other mutex holders.
    mutex.withLock {
        // Queued items are only taken off the queue and dropped.
        while (queue.isNotEmpty()) {
            queue.poll()
        }
    }
}
