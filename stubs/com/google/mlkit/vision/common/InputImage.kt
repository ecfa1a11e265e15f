// Stands in for ML Kit's input image.
package com.google.mlkit.vision.common

import android.graphics.Bitmap

class InputImage(@JvmField val pixels: IntArray, @JvmField val width: Int, @JvmField val height: Int, @JvmField val rotation: Int) {
    companion object {
        /**
         * Takes any rotation; ML Kit needs a multiple of 90.
         */
        @JvmStatic fun fromBitmap(bitmap: Bitmap, rotation: Int): InputImage {
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            return InputImage(pixels, bitmap.width, bitmap.height, rotation)
        }
    }
}
