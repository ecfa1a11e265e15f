// Stands in for the future completer of AndroidX concurrent-futures.
package a0

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

// The completer of one future, which it also is; the first call wins.
open class i_2 : CompletableFuture<Any?>(), E1.a_2 {
    @JvmField var tag: Any? = null

    override fun a(listener: Runnable, executor: Executor) {
        whenComplete { _, _ -> executor.execute(listener) }
    }

    fun b(value: Any?) = complete(value)
    fun d(failure: Throwable) = completeExceptionally(failure)
    override fun toString() = super.toString() + "[tag=" + tag + "]"
}

interface j_2 {
    fun b(completer: i_2): Any
}
