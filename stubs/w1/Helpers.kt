// Stands in for the helper objects of AndroidX camera and concurrent-futures.
package w1

import android.graphics.Bitmap
import android.media.Image
import android.os.Looper
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import kotlinx.coroutines.suspendCancellableCoroutine

object p4 {
    // A future whose completer goes to the resolver, labelled with its tag.
    @JvmStatic fun a(resolver: a0.j_2): E1.a_2 {
        val completer = a0.i_2()
        try {
            completer.tag = resolver.b(completer)
        } catch (e: Exception) {
            completer.d(e)
        }
        return completer
    }
}

object W_2 {
    @JvmStatic fun a() = Executor { it.run() }
}

object q4 {
    suspend fun a(future: E1.a_2): Any? = suspendCancellableCoroutine { cont ->
        future.a({
            cont.resumeWith(runCatching {
                try { future.get() } catch (e: ExecutionException) { throw e.cause ?: e }
            })
        }, W_2.a())
    }
}

object r5 {
    @JvmStatic fun a(bitmap: Bitmap): Bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false)
}

object S_2 {
    @JvmStatic fun a() = check(Looper.myLooper() == Looper.getMainLooper()) { "Not in application's main thread" }
}

// Turns camera frames into grey bitmaps and input images from their Y plane.
object c0_2 {
    @JvmStatic fun a(frame: app.camera.scan.Frame) = grey(frame.proxy.image()!!)

    fun e(image: Image, rotation: Int): Any = InputImage.fromBitmap(grey(image), rotation)

    private fun grey(image: Image): Bitmap {
        val plane = image.planes[0]
        val buffer = plane.buffer
        val width = image.width
        val pixels = IntArray(width * image.height) {
            val y = buffer.get(it / width * plane.rowStride + it % width).toInt() and 255
            -0x1000000 or y * 0x10101
        }
        return Bitmap.createBitmap(pixels, width, image.height, Bitmap.Config.ARGB_8888)
    }
}
