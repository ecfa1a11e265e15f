// Stands in for the Flutter engine's method channels.
package A2

class a_2(@JvmField val U: String?, @JvmField val V: Any?) {
    @Suppress("UNCHECKED_CAST")
    fun <T> c(key: String): T? = (V as? Map<String, Any?>)?.get(key) as T?
}

interface o_2 {
    fun c(result: Any?)
    fun b(code: String, message: String?, details: Any?)
    fun a()
}

interface p_2 {
    fun s(call: a_2, result: o_2)
}

interface d {
    fun y(reply: Any?)
}

// The answer: [value], [code, message, details], [] if not implemented, null until given.
class Reply : o_2 {
    @JvmField var answer: List<Any?>? = null

    override fun c(result: Any?) { answer = listOf(result) }
    override fun b(code: String, message: String?, details: Any?) { answer = listOf(code, message, details) }
    override fun a() { answer = emptyList() }
}

object Channels {
    private val handlers = HashMap<String, p_2>()

    @JvmStatic fun register(name: String, handler: p_2) = handlers.put(name, handler)

    /**
     * Runs the handler at once; Flutter delivers calls asynchronously, and unknown channels throw
     * here.
     */
    @JvmStatic fun call(name: String, method: String, arguments: Any?) = Reply().also { handlers.getValue(name).s(a_2(method, arguments), it) }
}
