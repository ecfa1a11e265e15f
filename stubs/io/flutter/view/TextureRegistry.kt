// Stands in for the Flutter engine's texture registry.
package io.flutter.view

import android.graphics.SurfaceTexture
import android.view.Surface

interface TextureRegistry {
    interface SurfaceProducer {
        val surface: Surface
        fun setCallback(callback: Callback?)
        fun setSize(width: Int, height: Int)
        interface Callback
    }

    // A producer over a surface texture of the set size.
    class Producer : SurfaceProducer {
        @JvmField var width = 1
        @JvmField var height = 1
        private val texture = SurfaceTexture(0)
        override val surface = Surface(texture)

        // The surface is never lost here, so nothing calls back.
        override fun setCallback(callback: SurfaceProducer.Callback?) {}

        override fun setSize(width: Int, height: Int) {
            this.width = width
            this.height = height
            texture.setDefaultBufferSize(width, height)
        }
    }
}
