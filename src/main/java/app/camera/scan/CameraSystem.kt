package app.camera.scan

import android.content.Context
import android.view.OrientationEventListener
import java.util.concurrent.Executors
import kotlinx.coroutines.Job

// The camera system: its repository, pending work, rotation tracking and executor.
class CameraX(context: Context) {
    @JvmField val a = H.Q_2()
    @JvmField val n = Job()
    @JvmField val o = lazy { RotationTracker(context) }
    @JvmField val d = Executors.newSingleThreadExecutor()

    fun shutdown(): E1.a_2 = w1.p4.a(DispatchAdapter(this, 0))
}

fun Lazy<*>.a() = isInitialized()

// Tracks the display rotation from the orientation sensor; d is the last rotation, -1 for none.
class RotationTracker(context: Context) {
    @JvmField val a = Any()
    @JvmField val c = LinkedHashSet<(Int) -> Unit>()
    @JvmField var d = -1
    @JvmField val b = object : OrientationEventListener(context) {
        override fun onOrientationChanged(orientation: Int) {
            if (orientation == ORIENTATION_UNKNOWN) return
            // The surface rotation that undoes the device's turn.
            val rotation = (4 - (orientation + 45) / 90 % 4) % 4
            synchronized(a) {
                if (d != rotation) c.forEach { it(rotation) }
                d = rotation
            }
        }
    }
}

// Camera repository callbacks: 8 drops released camera [arg], 1 completes shutdown completer [arg].
class ShutdownCallback(@JvmField val target: Any?, @JvmField val arg: Any?, @JvmField val type: Int) : Runnable {
    override fun run() {
        when (type) {
            8 -> {
                val repository = target as H.Q_2
                synchronized(repository.a) {
                    repository.c.remove(arg)
                    if (repository.c.isEmpty()) {
                        repository.e?.b(null)
                        repository.d = null
                        repository.e = null
                    }
                }
            }
            else -> (arg as a0.i_2).b(null)
        }
    }
}

// Scanner callbacks: 16 ends the scanner's pause.
class ScannerCallback(@JvmField val target: Any?, @JvmField val type: Int) : Runnable {
    override fun run() {
        (target as l2.q_2).n = false
    }
}

interface UseCaseConfigBuilder {
    fun b(): H.Z0_2
}

class UseCaseConfig(config: H.w0_2) : H.a0_2 by config
