// Stands in for the camera presence fetcher and zero-shutter-lag ring buffer of the camera pipe.
package m

import android.content.Context
import android.hardware.camera2.CameraManager
import app.camera.scan.DispatchAdapter
import java.util.ArrayDeque
import kotlinx.coroutines.CoroutineScope

class F_2(@JvmField val context: Context, @JvmField val g: CoroutineScope) {
    fun fetch(): E1.a_2 = w1.p4.a(DispatchAdapter(this, 4))
}

// Completes the completer with the ids of the cameras the system lists.
class B_2(private val fetcher: F_2, private val completer: a0.i_2, unused: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            completer.b((fetcher.context.getSystemService(Context.CAMERA_SERVICE) as CameraManager).cameraIdList.toList())
        } catch (e: Exception) {
            completer.d(e)
        }
    }
}

class T_2(@JvmField val c: RingBuffer)

// W is set when evicted images are to be closed.
class RingBuffer(@JvmField val W: Any?) {
    @JvmField val V = Any()
    @JvmField val U_3 = ArrayDeque<Any?>()

    fun v(): Any? = U_3.removeLast()
}
