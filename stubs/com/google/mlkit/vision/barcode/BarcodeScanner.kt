// Stands in for ML Kit's barcode scanner; it decodes with ZXing.
package com.google.mlkit.vision.barcode

import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.GenericMultipleBarcodeReader

class BarcodeScanner {
    private var closed = false

    fun process(image: InputImage): B1.j_2 = try {
        check(!closed) { "This detector is already closed!" }
        // The image's rotation is ignored here, unlike ML Kit, which turns the image upright by it
        // before detecting.
        val bitmap = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(image.width, image.height, image.pixels)))
        val values = try {
            GenericMultipleBarcodeReader(MultiFormatReader()).decodeMultiple(bitmap).map { it.text }
        } catch (e: NotFoundException) {
            emptyList()
        }
        B1.j_2(values, null)
    } catch (e: Exception) {
        B1.j_2(null, e)
    }

    fun close() { closed = true }
}

class ZoomSuggestionOptions {
    interface ZoomCallback {
        fun setZoom(zoomRatio: Float): Boolean
    }
}
