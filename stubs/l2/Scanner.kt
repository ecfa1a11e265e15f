// Stands in for the Flutter barcode scanner plugin.
package l2

import android.graphics.Bitmap
import app.camera.scan.Frame
import com.google.mlkit.vision.barcode.BarcodeScanner
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

// The scanner: b gets the barcodes found, d the error messages.
class q_2(@JvmField val b: (Any?) -> Unit, @JvmField val d: (Any?) -> Unit) {
    @JvmField var s = m2.c_2.NORMAL
    @JvmField var n = false
    @JvmField var t = 250L
    @JvmField var r = false
    @JvmField val g = w1.c0_2
    @JvmField var l: BarcodeScanner? = BarcodeScanner()
    @JvmField var i: H.G_2? = null

    companion object {
        // Releases a frame once: recycles the bitmap copy and closes the frame.
        @JvmStatic fun a(closed: AtomicBoolean, ref: Ref.ObjectRef<Any?>, frame: Frame) {
            if (closed.compareAndSet(false, true)) {
                (ref.element as Bitmap?)?.recycle()
                frame.close()
            }
        }
    }
}

class j_2(private val scanner: q_2, frame: Frame, image: Any?, closed: AtomicBoolean, ref: Ref.ObjectRef<Any?>) {
    fun f(result: Any?) = scanner.b(result)
}

class k(private val scanner: q_2, private val closed: AtomicBoolean, private val ref: Ref.ObjectRef<Any?>, private val frame: Frame) : B1.f_2 {
    override fun onFailure(e: Exception) {
        q_2.a(closed, ref, frame)
        scanner.d(e.localizedMessage ?: e.toString())
    }
}

class i_2(private val callback: (Any?) -> Unit) {
    fun f(result: Any?) = callback(result)
}

class v_2 {
    @JvmField var d0: q_2? = null
}

class B_2 : Exception("No camera")
