package app.camera.scan

import android.media.Image
import android.util.Size
import android.view.Surface
import java.util.concurrent.Executor

interface ImageProxy {
    fun close()
    fun g(): Any?
    fun q(): Image?
}

// A frame for the analyzer: the image and its info.
class Frame(@JvmField val U: ImageProxy) {
    @JvmField val X = U.g() as N.b_2

    fun close() = U.close()
}

// Hands the latest image of a reader to [analyzer]; V counts the images being handed on.
class ReaderProxy(@JvmField val analyzer: DispatchAdapter) {
    @JvmField val T = Any()
    @JvmField var V = 0

    fun e(reader: H.n0_2) {
        try {
            reader.acquireLatestImage()?.let { analyzer.e(Frame(it)) }
        } finally {
            synchronized(T) { V-- }
        }
    }
}

interface SurfaceProvider {
    fun d(request: SurfaceRequest)
}

// A request for a preview surface of size b; the camera draws into the surface it is given.
class SurfaceRequest(@JvmField val b: Size) {
    @JvmField var surface: Surface? = null

    fun a(surface: Surface, executor: Executor, listener: G.c_2) {
        this.surface = surface
    }
}
