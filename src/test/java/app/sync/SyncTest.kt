/*
 * Checks that batchUpload puts null in the slot of a failed item instead of failing the batch, and
 * that flush drains the queue only when a gate admits it.
 */
package app.sync

import H.d0_2
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test

class SyncTest {
    private fun engine(gate: BackgroundEngine.Gate?) = BackgroundEngine(gate).apply { queue.addAll(listOf(1, 2)) }

    @Test fun batchUploadGivesNullForFailedItems() = runBlocking {
        val failed = a0.i_2().apply { d(IllegalStateException()) }
        assertEquals(listOf(1, null), batchUpload(listOf(d0_2(M.h_2(1)), d0_2(failed))))
        assertEquals(emptyList<Any>(), batchUpload(emptyList()))
    }

    @Test fun flushDrainsOnlyWhenAdmitted() = runBlocking {
        val engines = listOf(engine(null), engine { false }, engine { true })
        engines.forEach { it.flush() }
        // A null gate and a refusing gate both keep the two items.
        assertEquals(listOf(2, 2, 0), engines.map { it.queue.size })
        assertEquals(0, engine(null).apply { queueDrain() }.queue.size)
    }
}
