/*
 * Converts each item with f_2.d, wraps the results in a j_2, and returns whatever q4.a gives back.
 */
package app.sync

import H.d0_2
import M.f_2
import M.j_2
import w1.W_2
import w1.q4

suspend fun batchUpload(items: List<d0_2>): Any? {
    val payload = items.map { f_2.d(it.c()) }
    // Passes a new ArrayList copy of the mapped items.
    val request = j_2(ArrayList(payload), false, W_2.a())
    return q4.a(request)
}
