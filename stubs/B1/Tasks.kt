// Stands in for the task API of Play services.
package B1

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

// A finished task holding a result or a failure.
class j_2(@JvmField val result: Any?, @JvmField val failure: Exception?) {
    fun d(executor: Executor, listener: g_2) = apply { if (failure == null) executor.execute { listener.a(result) } }
    fun c(executor: Executor, listener: f_2) = apply { if (failure != null) executor.execute { listener.onFailure(failure) } }
    fun a(executor: Executor, listener: e_2) = apply { executor.execute { listener.onComplete(this) } }
}

interface g_2 {
    fun a(result: Any?)
}

interface f_2 {
    fun onFailure(e: Exception)
}

fun interface e_2 {
    fun onComplete(it: j_2)
}

object l_2 {
    @JvmField val a = Executor { Handler(Looper.getMainLooper()).post(it) }
}
