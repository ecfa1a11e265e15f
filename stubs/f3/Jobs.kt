// Stands in for the job and launch helpers of kotlinx.coroutines.
package f3

import app.camera.scan.DispatchAdapter
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class n0_2(@JvmField val job: Job) {
    fun O(handler: K2.a_2) = job.invokeOnCompletion { handler.f(it) }
    fun f() = job.cancel()
    fun a(): E1.a_2 = w1.p4.a(DispatchAdapter(this, 19))
}

object A_2 {
    @JvmStatic fun q(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> Unit, mask: Int): Job =
        scope.launch(context ?: EmptyCoroutineContext, block = block)
}
