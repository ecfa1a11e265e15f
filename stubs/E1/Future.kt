// Stands in for the listenable-future interface of the camera library.
package E1

interface a_2 : java.util.concurrent.Future<Any?> {
    // Runs the listener on the executor once done, at once if already done.
    fun a(listener: Runnable, executor: java.util.concurrent.Executor)
}
