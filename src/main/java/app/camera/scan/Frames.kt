package app.camera.scan

import android.media.Image
import android.util.Size
import android.view.Surface
import java.util.concurrent.Executor

interface ImageProxy {
    fun close()
    fun imageInfo(): Any?
    fun image(): Image?
}

// A frame for the analyzer: the image and its info.
class Frame(@JvmField val proxy: ImageProxy) {
    @JvmField val info = proxy.imageInfo() as N.b_2

    fun close() = proxy.close()
}

// Hands the latest image of a reader to [analyzer]; inFlight counts the images being handed on.
class ReaderProxy(@JvmField val analyzer: DispatchAdapter) {
    @JvmField val lock = Any()
    @JvmField var inFlight = 0

    fun forward(reader: H.n0_2) {
        try {
            reader.acquireLatestImage()?.let { analyzer.analyze(Frame(it)) }
        } finally {
            synchronized(lock) { inFlight-- }
        }
    }
}

interface SurfaceProvider {
    fun onSurfaceRequested(request: SurfaceRequest)
}

// A request for a preview surface of the given resolution; the camera draws into the surface it is given.
class SurfaceRequest(@JvmField val resolution: Size) {
    @JvmField var surface: Surface? = null

    fun provideSurface(surface: Surface, executor: Executor, listener: G.c_2) {
        this.surface = surface
    }
}
