// Stands in for the core of the camera library: options, camera repository, device, images.
package H

import android.media.Image
import app.camera.scan.ImageProxy
import java.nio.ByteBuffer
import java.util.concurrent.Executor

class h_2<T>(@JvmField val name: String)

interface a0_2 {
    fun e(): Set<h_2<*>>
    fun h(opt: h_2<*>): Int
    fun c(opt: h_2<*>): Any?
}

interface r0_2 : a0_2

interface Y0 {
    fun a(): r0_2
}

interface Z0_2 : a0_2 {
    companion object {
        @JvmField val F = h_2<b1_2>("camerax.core.useCase.captureType")
    }
}

enum class b1_2 { STREAM_SHARING }

// Unchangeable options, each with its priority; a larger number is stronger.
open class w0_2(@JvmField val m: MutableMap<h_2<*>, Pair<Int, Any?>>) : a0_2 {
    override fun e() = m.keys
    override fun h(opt: h_2<*>) = m.getValue(opt).first
    override fun c(opt: h_2<*>) = m.getValue(opt).second

    companion object {
        @JvmStatic fun o(config: a0_2) = w0_2(config.e().associateWithTo(LinkedHashMap()) { config.h(it) to config.c(it) })
    }
}

class s0_2 : w0_2(LinkedHashMap()), r0_2 {
    fun g(opt: h_2<*>, default: Any?) = m[opt]?.second ?: default

    fun x(opt: h_2<*>, value: Any?) = w(opt, 0, value)

    // Inserts unless a value of stronger priority is there.
    fun w(opt: h_2<*>, priority: Int, value: Any?) {
        if ((m[opt]?.first ?: priority) <= priority) m[opt] = priority to value
    }

    companion object {
        @JvmStatic fun p() = s0_2()
    }
}

class Q_2 {
    @JvmField val lock = Any()
    @JvmField val cameras = LinkedHashMap<String, G_2>()
    @JvmField val releasing = HashSet<G_2>()
    @JvmField var deinitFuture: E1.a_2? = null
    @JvmField var deinitCompleter: a0.i_2? = null
}

// A camera device; it closes on its own camera thread.
class G_2(private val thread: Executor) {
    private val control = c_2()

    fun q(): c_2? = control

    fun release(): E1.a_2 = a0.i_2().also { done -> thread.execute { done.b(null) } }
}

class c_2 {
    @JvmField var ratio = 1f

    fun h(ratio: Float) {
        this.ratio = ratio
    }
}

interface m0_2 {
    fun c(reader: n0_2)
}

// An image reader: the camera adds frames, the newest is taken and older ones are closed.
class n0_2 {
    private val images = ArrayList<ImageProxy>()

    fun add(image: ImageProxy) = synchronized(images) { images.add(image) }

    fun acquireLatestImage(): ImageProxy? = synchronized(images) {
        images.dropLast(1).forEach { it.close() }
        images.lastOrNull().also { images.clear() }
    }
}

// A camera frame over a Y plane, both the Android image and the camera library's image.
class CameraImage(private val w: Int, private val h: Int, y: ByteArray, private val info: Any?) : Image(), ImageProxy {
    @JvmField var closed = 0
    private val plane = object : Plane() {
        override fun getRowStride() = w
        override fun getPixelStride() = 1
        override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(y)
    }

    override fun getFormat() = 35
    override fun getWidth() = w
    override fun getHeight() = h
    override fun getTimestamp() = 0L
    override fun getTransform() = 0
    override fun getScalingMode() = 0
    override fun getPlanes() = arrayOf(plane)
    override fun close() { closed++ }
    override fun imageInfo() = info
    override fun image() = this
}

enum class u_2 { LOCKED_FOCUSED, PASSIVE_FOCUSED }

enum class t_2 { CONVERGED }

enum class v_2 { CONVERGED }

// Passes the framework's answer on a key event to the callback.
class W_2(private val callback: (Boolean) -> Unit) {
    fun e(handled: Boolean) = callback(handled)
}

class d0_2(private val future: E1.a_2) {
    fun c() = future
}
