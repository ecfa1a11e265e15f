// Stands in for the camera logger.
package org.slf4j.helpers

import android.util.Log

object j_2 {
    @JvmStatic fun a(tag: String, msg: String) = Log.d(tag, msg)

    @JvmStatic fun k(tag: String, msg: String) = Log.w(tag, msg)

    @JvmStatic fun f() = Log.isLoggable("CameraX", Log.ERROR)
}
