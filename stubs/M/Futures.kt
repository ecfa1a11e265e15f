// Stands in for the future utilities of the camera library.
package M

import app.camera.scan.DispatchAdapter
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger

interface a_2 {
    fun apply(input: Any?): E1.a_2?
}

// An already-done future holding a value.
class h_2(value: Any?) : a0.i_2() {
    init {
        b(value)
    }

    companion object {
        @JvmField val V = h_2(null)
    }
}

object f_2 {
    // Follows the future; cancelling the result does not reach it.
    @JvmStatic fun d(future: E1.a_2): E1.a_2 = w1.p4.a(DispatchAdapter(future, 6))

    // Hands the input's value or failure to the completer once it is done.
    @JvmStatic fun e(cancelInput: Boolean, input: E1.a_2, completer: a0.i_2, executor: Executor) {
        input.a({
            try {
                completer.b(input.get())
            } catch (e: ExecutionException) {
                completer.d(e.cause ?: e)
            } catch (e: CancellationException) {
                completer.cancel(false)
            }
        }, executor)
    }
}

// The list of the inputs' values in order; without allMustSucceed a failed input gives null.
class j_2(futures: ArrayList<E1.a_2>, allMustSucceed: Boolean, executor: Executor) : a0.i_2() {
    init {
        val values = arrayOfNulls<Any?>(futures.size)
        val left = AtomicInteger(futures.size)
        if (futures.isEmpty()) b(ArrayList<Any?>())
        futures.forEachIndexed { i, future ->
            future.a({
                try {
                    values[i] = future.get()
                } catch (e: Exception) {
                    if (allMustSucceed) d(e)
                }
                if (left.decrementAndGet() == 0) b(values.toList())
            }, executor)
        }
    }
}
