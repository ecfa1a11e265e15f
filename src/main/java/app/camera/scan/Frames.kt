package app.camera.scan

import android.media.Image
import android.util.Size
import android.view.Surface
import java.util.concurrent.Executor

interface o0_2 {
    fun close()
    fun g(): Any?
    fun q(): Image?
}

// A frame for the analyzer: the image and its info.
class G0_2(@JvmField val U: o0_2) {
    @JvmField val X = U.g() as N.b_2

    fun close() = U.close()
}

// Hands the latest image of a reader to [analyzer]; V counts the images being handed on.
class t0_2(@JvmField val analyzer: DispatchAdapter) {
    @JvmField val T = Any()
    @JvmField var V = 0

    fun e(reader: H.n0_2) {
        try {
            reader.acquireLatestImage()?.let { analyzer.e(G0_2(it)) }
        } finally {
            synchronized(T) { V-- }
        }
    }
}

interface w0_2 {
    fun d(request: N0_2)
}

// A request for a preview surface of size b; the camera draws into the surface it is given.
class N0_2(@JvmField val b: Size) {
    @JvmField var surface: Surface? = null

    fun a(surface: Surface, executor: Executor, listener: G.c_2) {
        this.surface = surface
    }
}
