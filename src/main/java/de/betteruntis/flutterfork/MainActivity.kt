/*
 * Registers the companion channel handler on create and finishes a waiting notification permission
 * request once the dialog answers; requestNotifications keeps its result in
 * pendingNotificationResult until then.
 */
package de.betteruntis.flutterfork

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import app.camera.scan.DispatchAdapter

class MainActivity : Activity() {
    // The requestNotifications call waiting for the permission dialog.
    @JvmField var pendingNotificationResult: A2.o_2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        A2.Channels.register(CHANNEL, DispatchAdapter(this, 11))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // 6001 is the request code the notification request uses, as MainActivityTest checks.
        if (requestCode != 6001) return
        val result = pendingNotificationResult ?: return
        // Cleared before answering, so a repeated result is ignored.
        pendingNotificationResult = null
        // An empty grantResults, as when the dialog is cancelled, answers false.
        result.c(grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED)
    }

    companion object {
        const val CHANNEL = "app/companion"
    }
}
