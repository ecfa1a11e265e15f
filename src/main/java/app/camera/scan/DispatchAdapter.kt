/*
 * DispatchAdapter wraps one target and an integer type, and each interface method casts the target
 * to the class it expects and runs the branch picked by that type, so a mismatched pair fails with
 * a ClassCastException. The branches cover camera shutdown, several ways of wiring a future's
 * completer, image-reader callbacks, handing a surface to a Flutter SurfaceProducer, barcode
 * analysis with ML Kit, a method-channel handler for reminders, widgets and notification
 * permission, zoom, and key-event replies. Some adapters wrap another DispatchAdapter, as the
 * type-1 analyzer and the key-event reply do. Thread safety comes from the targets' own locks,
 * which the shutdown, deinit and reader branches take around shared fields.
 */
package app.camera.scan

import android.app.NotificationChannel
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.Image
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Size
import android.view.Surface

import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions
import com.google.mlkit.vision.common.InputImage

import de.betteruntis.flutterfork.MainActivity
import de.betteruntis.flutterfork.companion.TimetableWidget

import io.flutter.view.TextureRegistry.SurfaceProducer

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

import reminder.NotificationChannels
import reminder.ReminderScheduler
import w1.p4
import w1.r5

/**
 * One callback object for many call sites: [type] selects which behaviour runs
 * against the wrapped [target].
 */
class DispatchAdapter(@JvmField val target: Any?, @JvmField val type: Int) :
    a0.j_2, H.m0_2, M.a_2, j.a_2, A2.p_2, SurfaceProvider, B1.g_2, B1.f_2, B1.e_2,
    ZoomSuggestionOptions.ZoomCallback, s3.b_2, A2.d {

    /**
     * The scanner argument is not stored; only the producer is kept, with type 12, which is the
     * shape onSurfaceRequested expects.
     */
    constructor(scanner: l2.q_2, producer: SurfaceProducer) : this(producer, 12)

    /**
     * Type 13 is the adapter built in analyze around an l2.j_2; every other type must wrap an
     * l2.i_2.
     */
    override fun a(result: Any?) {
        when (type) {
            13 -> (target as l2.j_2).f(result)
            else -> (target as l2.i_2).f(result)
        }
    }

    // Serves both function interfaces; the wrapped target tells which one is meant.
    override fun apply(input: Any?): E1.a_2? {
        // The target's runtime class picks the path: an X.c_2 is called for its effect and null is
        // returned, while anything else must be a K2.a_2 whose result is cast to E1.a_2.
        if (target is X.c_2) {
            target.f(input)
            return null
        }
        return (target as K2.a_2).f(input) as E1.a_2
    }

    /**
     * Each branch takes the completer for a future being built, stores or wires it to its target,
     * and returns a tag string naming that future.
     */
    override fun b(completer: a0.i_2): Any {
        return when (type) {
            0 -> {
                val cameraX = target as CameraX
                // The job is cancelled before any camera state is torn down.
                cameraX.job.cancel()
                // The rotation tracker is disabled and cleared under its own lock so no one sees it
                // half reset; rotation = -1 marks it empty.
                if (cameraX.rotationTracker.isInitialized()) {
                    val value = cameraX.rotationTracker.value
                    synchronized(value.lock) {
                        value.listener.disable()
                        value.callbacks.clear()
                        value.rotation = -1
                    }
                }
                val repository = cameraX.repository
                val deinitFuture: E1.a_2 = synchronized(repository.lock) {
                    if (repository.cameras.isEmpty()) {
                        // With no cameras registered, no new deinit future is made: the stored one
                        // is reused, or M.h_2.V when none exists.
                        repository.deinitFuture ?: M.h_2.V
                    } else {
                        var future = repository.deinitFuture
                        if (future == null) {
                            // Created at most once, so repeated shutdowns share one deinit future;
                            // type 5 stores its completer in repository.deinitCompleter.
                            future = p4.a(DispatchAdapter(repository, 5))
                            repository.deinitFuture = future
                        }
                        // Cameras move into releasing before the map is cleared, so each stays tracked
                        // while its release runs.
                        repository.releasing.addAll(repository.cameras.values)
                        for (camera in repository.cameras.values) {
                            // Each camera's release future gets a type-8 ShutdownCallback that
                            // holds the repository and that camera, run on w1.W_2.a().
                            camera.release().a(ShutdownCallback(repository, camera, 8), w1.W_2.a())
                        }
                        repository.cameras.clear()
                        future
                    }
                }
                // The shutdown completer is chained to the deinit future and runs on cameraX.executor.
                deinitFuture.a(ShutdownCallback(cameraX, completer, 1), cameraX.executor)
                "CameraX shutdownInternal"
            }
            5 -> {
                // Type 5 is the adapter built in the type-0 branch while repository.lock is held;
                // the same thread re-enters that lock here.
                val repository = target as H.Q_2
                synchronized(repository.lock) {
                    // Written under repository.lock, which the deinit branch in type 0 also holds.
                    repository.deinitCompleter = completer
                }
                "CameraRepository-deinit"
            }
            6 -> {
                val future = target as E1.a_2
                // The wrapped future and this completer go to M.f_2.e with false, on w1.W_2.a();
                // the tag names it nonCancellationPropagating.
                M.f_2.e(false, future, completer, w1.W_2.a())
                "nonCancellationPropagating[$future]"
            }
            7 -> {
                val settable = target as R.k
                // The completer is kept in the settable's field o, for use after this method
                // returns.
                settable.o = completer
                "SettableFuture hashCode: " + settable.hashCode()
            }
            8 -> {
                (target as R.m_2).e0 = completer
                "SurfaceOutputImpl close future complete"
            }
            19 -> {
                (target as Job).invokeOnCompletion(K2.a_2(completer, 3))
                "Job.asListenableFuture"
            }
            else -> {
                val fetcher = target as m.F_2
                // A coroutine built by m.B_2 from the fetcher and this completer is launched in
                // the fetcher's scope g.
                fetcher.g.launch(block = m.B_2(fetcher, completer, null))
                "FetchData for PipeCameraPresence0"
            }
        }
    }

    override fun c(reader: H.n0_2) {
        when (type) {
            2 -> {
                val proxy = target as ReaderProxy
                synchronized(proxy.lock) {
                    // inFlight is counted under lock before the reader is handed on, so the count
                    // never lags the images in flight.
                    proxy.inFlight++
                }
                proxy.forward(reader)
            }
            3 -> {
                try {
                    // Type 3 only drains the reader: any image acquired here is logged and closed
                    // at once, and an IllegalStateException from acquiring is dropped without a
                    // log.
                    val image = reader.acquireLatestImage()
                    Log.d(
                        "CaptureNode",
                        "OnImageAvailableListener: mCurrentRequest ID = null, image.isNull = " + (image == null)
                    )
                    if (image != null) {
                        w1.S_2.a()
                        Log.w(
                            "CaptureNode",
                            "Discarding ImageProxy which was inadvertently acquired: $image"
                        )
                        image.close()
                    }
                } catch (e: IllegalStateException) {
                }
            }
            else -> {
                // The default branch keeps a small buffer of recent frames in owner.c, guarded by
                // buffer.V.
                val owner = target as m.T_2
                try {
                    val image = reader.acquireLatestImage()
                    if (image != null) {
                        val buffer = owner.c
                        val info = image.imageInfo()
                        var evicted: Any? = null
                        // When the image info is not an N.b_2 there is no capture result, so the
                        // frame is closed as unsettled.
                        val result = if (info is N.b_2) info.a else null
                        // Only frames with settled focus, exposure and white balance are kept.
                        if (result == null || (result.f() != H.u_2.LOCKED_FOCUSED && result.f() != H.u_2.PASSIVE_FOCUSED
                                || (result.d() != H.t_2.CONVERGED || result.e() != H.v_2.CONVERGED))) {
                            image.close()
                        } else {
                            synchronized(buffer.V) {
                                // The buffer holds at most 3 frames: with 3 stored, buffer.v()
                                // takes one out before the new frame goes to the front, so the
                                // size stays at 3.
                                if (buffer.U_3.size >= 3) {
                                    evicted = buffer.v()
                                }
                                buffer.U_3.addFirst(image)
                            }
                            // The evicted frame is closed outside the lock, and only when buffer.W
                            // is non-null.
                            if (buffer.W != null && evicted != null) {
                                (evicted as ImageProxy).close()
                            }
                        }
                    }
                } catch (e: IllegalStateException) {
                    // Failures to acquire are logged only when the CXCP tag is loggable at ERROR
                    // level.
                    if (Log.isLoggable("CXCP", Log.ERROR)) {
                        Log.e("CXCP", "Failed to acquire latest image")
                    }
                }
            }
        }
    }

    override fun onSurfaceRequested(request: SurfaceRequest) {
        val producer = target as SurfaceProducer
        // The size is applied before the surface is read, so the surface handed to the request
        // matches request.resolution.
        producer.setCallback(androidx.lifecycle.D_2(request, 17))
        val resolution: Size = request.resolution
        // Example: a request at 1280x720 sets the producer to 1280 by 720 before its surface is
        // fetched.
        producer.setSize(resolution.width, resolution.height)
        val surface: Surface = producer.surface
        // The result listener runs on w1.W_2.a(), so no thread is left behind per request.
        request.provideSurface(surface, w1.W_2.a(), G.c_2(surface, 3))
    }

    fun analyze(frame: Frame) {
        when (type) {
            // Type 1 adds nothing of its own and passes the frame to the wrapped adapter.
            1 -> (target as DispatchAdapter).analyze(frame)
            else -> {
                val info = frame.info
                val scanner = target as l2.q_2
                val image: Image? = frame.proxy.image()
                // A frame without an underlying Image is closed and never scanned.
                if (image == null) {
                    frame.close()
                } else {
                    val speed = scanner.speed
                    val callback = scanner.onError
                    // In NORMAL speed frames are dropped while paused; the pause is set here and
                    // a runnable ending it is posted on the main looper after timeoutMillis.
                    if (speed == m2.c_2.NORMAL && scanner.paused) {
                        frame.close()
                    } else {
                        if (speed == m2.c_2.NORMAL) {
                            scanner.paused = true
                            // The posted ScannerCallback is built with type 16 around the scanner.
                            Handler(Looper.getMainLooper()).postDelayed(ScannerCallback(scanner, 16), scanner.timeoutMillis)
                        }
                        // bitmapRef and closed are shared by every cleanup path, which all call
                        // l2.q_2.a with the same pair and the frame.
                        val bitmapRef = Ref.ObjectRef<Any?>()
                        val closed = AtomicBoolean(false)
                        val inputImage: InputImage
                        try {
                            // With copyBitmap, the frame becomes a bitmap and a copy of it is
                            // scanned; otherwise scanner.converter turns the Image into an
                            // InputImage. Both use the rotation from info.d().
                            inputImage = if (scanner.copyBitmap) {
                                val bitmap = w1.c0_2.a(frame)
                                try {
                                    // The source bitmap is recycled in finally even if copying
                                    // fails; the InputImage uses only the copy in bitmapRef.element.
                                    bitmapRef.element = r5.a(bitmap)
                                } finally {
                                    bitmap.recycle()
                                }
                                InputImage.fromBitmap(bitmapRef.element as Bitmap, info.d())
                            } else {
                                scanner.converter.e(image, info.d()) as InputImage
                            }
                        } catch (e: Exception) {
                            // A conversion failure runs the cleanup, reports the message to
                            // onError, and returns before any scan starts.
                            l2.q_2.a(closed, bitmapRef, frame)
                            callback(e.localizedMessage ?: e.toString())
                            return
                        }
                        val barcodeScanner: BarcodeScanner? = scanner.barcodeScanner
                        // With no barcode scanner set, the frame is cleaned up silently and no
                        // error is reported.
                        if (barcodeScanner == null) {
                            l2.q_2.a(closed, bitmapRef, frame)
                        } else {
                            try {
                                val task = barcodeScanner.process(inputImage)
                                val onSuccess = DispatchAdapter(l2.j_2(scanner, frame, inputImage, closed, bitmapRef), 13)
                                val executor = B1.l_2.a
                                // Three listeners go on the task, all on B1.l_2.a: the type-13
                                // adapter, an l2.k built from the same state, and a lambda that
                                // runs the cleanup.
                                task.d(executor, onSuccess)
                                task.c(executor, l2.k(scanner, closed, bitmapRef, frame))
                                task.a(executor) { l2.q_2.a(closed, bitmapRef, frame) }
                            } catch (e: Exception) {
                                // This catch covers exceptions thrown while the task is set up,
                                // not failures reported later by the task.
                                l2.q_2.a(closed, bitmapRef, frame)
                                callback(e.localizedMessage ?: e.toString())
                            }
                        }
                    }
                }
            }
        }
    }

    override fun h(container: u3.b_2): Any {
        // The container argument is ignored; the wrapped target itself is returned.
        return target as u3.c_2
    }

    override fun onComplete(it: B1.j_2) {
        (target as BarcodeScanner).close()
    }

    override fun onFailure(e: Exception) {
        @Suppress("UNCHECKED_CAST")
        val callback = target as (Any?) -> Unit
        // The localized message is preferred and toString is the fallback, so the callback always
        // gets a non-null string.
        callback(e.localizedMessage ?: e.toString())
    }

    override fun s(call: A2.a_2, result: A2.o_2) {
        val activity = target as MainActivity
        val arguments = call.V
        try {
            // call.U is matched against the method names below; names not listed fall through to
            // result.a().
            when (call.U) {
                "beginProfile" -> {
                    val profileKey = call.c<String?>("profileKey")
                    // A missing profileKey is passed as an empty string.
                    ReminderScheduler.beginProfile(activity, profileKey ?: "")
                    result.c(null)
                }
                "status" -> result.c(ReminderScheduler.status(activity))
                "pinWidget" -> {
                    val manager = AppWidgetManager.getInstance(activity)
                    result.c(
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.isRequestPinAppWidgetSupported &&
                            manager.requestPinAppWidget(ComponentName(activity, TimetableWidget::class.java), null, null)
                    )
                }
                "configure" -> {
                    @Suppress("UNCHECKED_CAST")
                    val settings = arguments as? Map<String, Any?>
                    ReminderScheduler.configure(activity, settings ?: emptyMap())
                    result.c(null)
                }
                "publish" -> {
                    @Suppress("UNCHECKED_CAST")
                    val payload = arguments as? Map<String, Any?>
                    ReminderScheduler.publish(activity, payload ?: emptyMap())
                    result.c(null)
                }
                "openNotificationSettings" -> {
                    // From API 26 the per-app notification settings screen opens; older versions
                    // open the app details screen for the package.
                    val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                            .putExtra("android.provider.extra.APP_PACKAGE", activity.packageName)
                    } else {
                        Intent(
                            "android.settings.APPLICATION_DETAILS_SETTINGS",
                            Uri.parse("package:" + activity.packageName)
                        )
                    }
                    activity.startActivity(intent)
                    result.c(null)
                }
                "requestNotifications" -> {
                    // Only one permission request may be pending: while a result is parked,
                    // further calls get a BUSY error.
                    if (activity.pendingNotificationResult != null) {
                        result.b("BUSY", "Berechtigungsdialog ist bereits offen.", null)
                        return
                    }
                    val sdk = Build.VERSION.SDK_INT
                    // On Android 13 and later without the permission, the result is parked in
                    // activity.pendingNotificationResult and the system dialog is shown with
                    // request code 6001; no reply is sent here.
                    if (sdk >= Build.VERSION_CODES.TIRAMISU &&
                        activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                        activity.pendingNotificationResult = result
                        activity.requestPermissions(arrayOf("android.permission.POST_NOTIFICATIONS"), 6001)
                        return
                    }
                    // Example: on API 34 with the permission granted and notifications on, but the
                    // current channel at IMPORTANCE_NONE, the reply is false.
                    var enabled = true
                    if (sdk < Build.VERSION_CODES.TIRAMISU ||
                        activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
                        val manager = activity.getSystemService("notification") as NotificationManager
                        if (manager.areNotificationsEnabled()) {
                            if (sdk >= Build.VERSION_CODES.O) {
                                val channel: NotificationChannel? = NotificationChannels.currentChannel(manager)
                                // A blocked channel counts as disabled, a missing one as enabled.
                                if (channel != null && channel.importance == NotificationManager.IMPORTANCE_NONE) {
                                    enabled = false
                                }
                            }
                        } else {
                            enabled = false
                        }
                    } else {
                        enabled = false
                    }
                    result.c(enabled)
                }
                else -> result.a()
            }
        } catch (e: Exception) {
            // Any exception from the branches triggers ReminderScheduler.reset, whose own failure
            // is swallowed by runCatching, followed by a COMPANION_UNAVAILABLE error reply.
            runCatching { ReminderScheduler.reset(activity) }
            result.b(
                "COMPANION_UNAVAILABLE",
                "Widget/Erinnerungen konnten nicht sicher aktualisiert werden. Es wurden keine unverschl\u00fcsselten Daten geschrieben.",
                null
            )
        }
    }

    override fun setZoom(zoomRatio: Float): Boolean {
        val handler = target as l2.v_2
        return try {
            // A null scanner throws NullPointerException, which is not caught here.
            val scanner = handler.scanner!!
            // When there is no camera, l2.B_2 is thrown and caught below, so setZoom returns
            // false.
            val camera = scanner.camera ?: throw l2.B_2()
            val control = camera.q()
            // With no control, the zoom ratio is not applied, yet setZoom still returns true.
            if (control != null) {
                control.h(zoomRatio)
            }
            true
        } catch (e: l2.B_2) {
            false
        }
    }

    override fun y(reply: Any?) {
        // The target is a DispatchAdapter whose own target is the H.W_2 that receives the result.
        val outer = target as DispatchAdapter
        var handled = false
        // A null reply, or a JSON reply whose handled key can't be read as a boolean, counts as
        // not handled.
        if (reply != null) {
            try {
                handled = (reply as JSONObject).getBoolean("handled")
            } catch (e: JSONException) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
            }
        }
        (outer.target as H.W_2).e(handled)
    }
}
