// Stands in for the Flutter barcode scanner plugin.
package l2

import android.graphics.Bitmap
import app.camera.scan.Frame
import com.google.mlkit.vision.barcode.BarcodeScanner
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

// The scanner: onResult gets the barcodes found, onError the error messages.
class q_2(@JvmField val onResult: (Any?) -> Unit, @JvmField val onError: (Any?) -> Unit) {
    @JvmField var speed = m2.c_2.NORMAL
    @JvmField var paused = false
    @JvmField var timeoutMillis = 250L
    @JvmField var copyBitmap = false
    @JvmField val converter = w1.c0_2
    @JvmField var barcodeScanner: BarcodeScanner? = BarcodeScanner()
    @JvmField var camera: H.G_2? = null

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
    fun f(result: Any?) = scanner.onResult(result)
}

class k(private val scanner: q_2, private val closed: AtomicBoolean, private val ref: Ref.ObjectRef<Any?>, private val frame: Frame) : B1.f_2 {
    override fun onFailure(e: Exception) {
        q_2.a(closed, ref, frame)
        scanner.onError(e.localizedMessage ?: e.toString())
    }
}

class i_2(private val callback: (Any?) -> Unit) {
    fun f(result: Any?) = callback(result)
}

class v_2 {
    @JvmField var scanner: q_2? = null
}

class B_2 : Exception("No camera")
