// Stands in for the merged lambda class of kotlinx.coroutines.
package K2

import java.util.concurrent.CancellationException

open class a_2(@JvmField val target: Any?, @JvmField val type: Int) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) { f(cause) }

    // Type 3: completes the completer from a job's cause.
    open fun f(input: Any?): Any? {
        val completer = target as a0.i_2
        when (input) {
            null -> completer.b(Unit)
            is CancellationException -> completer.cancel(false)
            else -> completer.d(input as Throwable)
        }
        return Unit
    }
}
