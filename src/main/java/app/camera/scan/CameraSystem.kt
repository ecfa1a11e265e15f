package app.camera.scan

import android.content.Context
import android.view.OrientationEventListener
import java.util.concurrent.Executors
import kotlinx.coroutines.Job

// The camera system: its repository, pending work, rotation tracking and executor.
class CameraX(context: Context) {
    @JvmField val repository = H.Q_2()
    @JvmField val job = Job()
    @JvmField val rotationTracker = lazy { RotationTracker(context) }
    @JvmField val executor = Executors.newSingleThreadExecutor()

    fun shutdown(): E1.a_2 = w1.p4.a(DispatchAdapter(this, 0))
}

// Tracks the display rotation from the orientation sensor; rotation is the last one, -1 for none.
class RotationTracker(context: Context) {
    @JvmField val lock = Any()
    @JvmField val callbacks = LinkedHashSet<(Int) -> Unit>()
    @JvmField var rotation = -1
    @JvmField val listener = object : OrientationEventListener(context) {
        override fun onOrientationChanged(orientation: Int) {
            if (orientation == ORIENTATION_UNKNOWN) return
            // The surface rotation that undoes the device's turn.
            val surfaceRotation = (4 - (orientation + 45) / 90 % 4) % 4
            synchronized(lock) {
                if (rotation != surfaceRotation) callbacks.forEach { it(surfaceRotation) }
                rotation = surfaceRotation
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
                synchronized(repository.lock) {
                    repository.releasing.remove(arg)
                    if (repository.releasing.isEmpty()) {
                        repository.deinitCompleter?.b(null)
                        repository.deinitFuture = null
                        repository.deinitCompleter = null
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
        (target as l2.q_2).paused = false
    }
}

interface UseCaseConfigBuilder {
    fun getUseCaseConfig(): H.Z0_2
}

class UseCaseConfig(config: H.w0_2) : H.a0_2 by config
