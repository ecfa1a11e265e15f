/*
 * Robolectric tests for the camera scanning code: synthetic 120x120 frames whose Y plane draws a
 * QR code are fed through DispatchAdapter-wrapped analyzers, readers and callbacks. The tests
 * check what reaches found and errors, how often each frame is closed, how futures follow their
 * sources and how camera configs keep options. Work posted to the main looper only runs when the
 * shadow looper is idled, so steps idle it before asserting.
 */
package app.camera.scan

import H.s0_2
import N.l_2
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.util.Size
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import io.flutter.view.TextureRegistry
import java.time.Duration
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit.SECONDS
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics

@RunWith(RobolectricTestRunner::class)
class CameraTest {
    private val found = ArrayList<Any?>()
    private val errors = ArrayList<Any?>()
    private val scanner = l2.q_2({ found.add(it) }, { errors.add(it) })
    private val analyzer = DispatchAdapter(scanner, 9)
    /**
     * A 120 by 120 module matrix encoding "hallo", drawn by every default frame.
     */
    private val qr = QRCodeWriter().encode("hallo", BarcodeFormat.QR_CODE, 120, 120)
    private val looper = shadowOf(Looper.getMainLooper())

    /**
     * Index it gives x = it % 120 and y = it / 120, so byte 121 is pixel (1, 1); dark modules
     * become 0 and light ones -1, which is 255 unsigned. 14400 is 120 * 120.
     */
    private fun image(info: N.CaptureResult? = null, y: ByteArray = ByteArray(14400) { if (qr[it % 120, it / 120]) 0 else -1 }) =
        H.CameraImage(120, 120, y, N.b_2(info, 0))

    private fun scan(image: ImageProxy) {
        analyzer.analyze(Frame(image))
        // Lets posted callbacks run, so found and errors are complete when scan returns.
        looper.idle()
    }

    /**
     * Returns the message of the cause wrapped in the ExecutionException that get throws.
     */
    private fun failure(future: E1.a_2) = assertThrows(ExecutionException::class.java) { future.get() }.cause!!.message

    @Test fun shutdownWaitsForEveryCameraRelease() {
        val releases = ArrayList<Runnable>()
        val camera = CameraX(getApplication())
        // A set rotation and one callback, so the test can see shutdown reset both.
        val tracker = camera.rotationTracker.value.apply { rotation = 1; callbacks.add {} }
        // Each release completes only when its queued task is run by hand, holding shutdown open.
        listOf("0", "1").forEach { camera.repository.cameras[it] = H.G_2 { task -> releases.add(task) } }
        val done = camera.shutdown()
        releases[0].run()
        // Gives any background completion time, so isDone false shows shutdown waits for the
        // second release.
        Thread.sleep(100)
        assertFalse(done.isDone)
        releases[1].run()
        assertNull(done.get(5, SECONDS))
        // The future's text carries a tag naming the shutdown step.
        assertTrue(done.toString().contains("CameraX shutdownInternal"))
        // Shutdown must also reset the tracker and empty the repository.
        assertEquals(listOf(-1, 0, 0, 0, null), camera.repository.run { listOf(tracker.rotation, tracker.callbacks.size, cameras.size, releasing.size, deinitFuture) })
        // A camera system with no cameras must finish shutdown too.
        assertNull(CameraX(getApplication()).shutdown().get(5, SECONDS))
    }

    @Test fun futuresFollowTheirSources() {
        val input = a0.i_2()
        // Cancelling the follower must leave its source untouched.
        M.f_2.d(input).cancel(true)
        assertFalse(input.isCancelled)
        val follower = M.f_2.d(input)
        input.d(IllegalStateException("kaputt"))
        assertEquals("kaputt", failure(follower))
        assertEquals(5, R.k().apply { set(5) }.p.get())
        assertNull(R.m_2().apply { close() }.f0.get(1, SECONDS))
    }

    @Test fun jobFutureFollowsJob() {
        val jobs = List(3) { Job() }
        val futures = jobs.map { w1.p4.a(DispatchAdapter(it, 19)) }
        jobs[0].complete()
        jobs[1].completeExceptionally(IllegalStateException("weg"))
        jobs[2].cancel()
        // Completion gives Unit, an exception gives a failure with its message, cancellation gives
        // a cancelled future.
        assertEquals(listOf(Unit, "weg", true), listOf(futures[0].get(), failure(futures[1]), futures[2].isCancelled))
    }

    @Test fun cameraPresenceListsCameraIds() {
        val cameras = shadowOf(getApplication().getSystemService(CameraManager::class.java))
        listOf("0", "1").forEach { cameras.addCamera(it, newCameraCharacteristics()) }
        assertEquals(listOf("0", "1"), m.F_2(getApplication(), CoroutineScope(Dispatchers.Unconfined)).fetch().get(5, SECONDS))
    }

    @Test fun applyAndComponentFactory() {
        assertNull(DispatchAdapter(X.c_2 { found.add(it); null }, 14).apply("in"))
        assertEquals(listOf("in"), found)
        val future = M.h_2(1)
        assertSame(future, DispatchAdapter(object : K2.a_2(null, 4) { override fun f(input: Any?) = future }, 25).apply(null))
        val component = u3.c_2()
        assertSame(component, DispatchAdapter(component, 18).h(u3.b_2()))
    }

    @Test fun scanningReportsCodesAndPauses() {
        val first = image()
        scan(first)
        // One frame yields one list of decoded texts.
        assertEquals(listOf(listOf("hallo")), found)
        val paused = image()
        scan(paused)
        // After a hit the scanner pauses: the second frame gives no result, and each frame is
        // closed exactly once.
        assertEquals(listOf(1, 1, 1), listOf(first.closed, paused.closed, found.size))
        // Advancing by timeoutMillis lets the callback that clears paused run.
        looper.idleFor(Duration.ofMillis(scanner.timeoutMillis))
        assertFalse(scanner.paused)
        // The bitmap copy path must find the same code.
        scanner.copyBitmap = true
        scan(image())
        assertEquals(2, found.size)
    }

    @Test fun scanningReleasesFramesItCannotScan() {
        var closed = 0
        // A proxy without an Image must still be closed.
        scan(object : ImageProxy {
            override fun close() { closed++ }
            override fun imageInfo() = N.b_2(null, 0)
            override fun image() = null
        })
        // Without a barcode scanner the frame is closed unscanned.
        scanner.barcodeScanner = null
        val unscanned = image()
        scan(unscanned)
        scanner.paused = false
        // Ten bytes cannot hold a 120x120 plane, so this frame is expected to close with one error
        // and no result.
        val broken = image(y = ByteArray(10))
        scan(broken)
        assertEquals(listOf(1, 1, 1, 0, 1), listOf(closed, unscanned.closed, broken.closed, found.size, errors.size))
    }

    @Test fun barcodeListenersReachTheirCallbacks() {
        DispatchAdapter(l2.j_2(scanner, Frame(image()), null, AtomicBoolean(), Ref.ObjectRef<Any?>()), 13).a("scan")
        DispatchAdapter(l2.i_2 { found.add(it) }, 15).a("still")
        val barcodes = BarcodeScanner()
        DispatchAdapter(barcodes, 20).onComplete(B1.j_2(null, null))
        assertNotNull(barcodes.process(InputImage(IntArray(1), 1, 1, 0)).failure)
        DispatchAdapter(scanner.onError, 21).onFailure(Exception("kaputt"))
        DispatchAdapter(scanner.onError, 21).onFailure(Exception())
        // found and errors are joined: two listener results, then two error texts, the second from
        // an exception without message.
        assertEquals(listOf("scan", "still", "kaputt", "java.lang.Exception"), found + errors)
    }

    @Test fun imageReadersHandOnDiscardOrBuffer() {
        val proxy = ReaderProxy(analyzer)
        // n0_2 hands out only its newest image and closes older ones.
        DispatchAdapter(proxy, 2).c(H.n0_2().apply { add(image()) })
        looper.idle()
        assertEquals(listOf(1, 0), listOf(found.size, proxy.inFlight))
        // With a null target the image is expected to be closed.
        val stray = image().also { DispatchAdapter(null, 3).c(H.n0_2().apply { add(it) }) }
        val owner = m.T_2(m.RingBuffer(true))
        // Focus, exposure and white balance states that count as settled.
        val settled = N.CaptureResult(H.u_2.PASSIVE_FOCUSED, H.t_2.CONVERGED, H.v_2.CONVERGED)
        val frames = List(4) { image(settled) } + image()
        frames.forEach { DispatchAdapter(owner, 10).c(H.n0_2().apply { add(it) }) }
        // Only the last three settled frames stay, newest first; the oldest is closed when pushed
        // out, and the unsettled frame is closed rather than kept.
        assertEquals(frames.subList(1, 4).reversed(), owner.c.U_3.toList())
        assertEquals(listOf(1, 1, 0, 1), listOf(stray.closed, frames[0].closed, frames[1].closed, frames[4].closed))
    }

    @Test fun surfaceZoomAndKeyEvents() {
        val producer = TextureRegistry.Producer()
        val request = SurfaceRequest(Size(640, 480))
        DispatchAdapter(scanner, producer).onSurfaceRequested(request)
        // The producer is sized to the request and its surface handed back.
        assertEquals(listOf(640, 480, producer.surface), listOf(producer.width, producer.height, request.surface))
        val zoom = DispatchAdapter(l2.v_2().also { it.scanner = scanner }, 22)
        // Zoom fails while no camera is set.
        assertFalse(zoom.setZoom(2f))
        // A camera whose thread runs tasks inline.
        scanner.camera = H.G_2 { it.run() }
        assertEquals(listOf(true, 2f), listOf(zoom.setZoom(2f), scanner.camera!!.q()!!.ratio))
        val answers = ArrayList<Boolean>()
        val reply = DispatchAdapter(DispatchAdapter(H.W_2 { answers.add(it) }, 23), 24)
        // Only handled true counts; null and a missing key both give false.
        listOf(JSONObject("{\"handled\":true}"), null, JSONObject("{}")).forEach { reply.y(it) }
        assertEquals(listOf(true, false, false), answers)
    }

    /**
     * An options bundle with one option at the given priority.
     */
    private fun bundle(option: H.h_2<*>, value: Any?, priority: Int = 0) = s0_2.p().apply { w(option, priority, value) }

    @Test fun defaultModeTargetsCameraSystem() {
        val options = CameraConfigBuilder(5).options
        assertEquals(CameraX::class.java, options.g(l_2.O, null))
        assertTrue((options.g(l_2.N_3, null) as String).startsWith(CameraX::class.java.canonicalName + "-"))
        assertEquals("cam", CameraConfigBuilder(bundle(l_2.N_3, "cam"), 0).options.g(l_2.N_3, null))
        // A target class other than the camera system is rejected.
        assertThrows(IllegalArgumentException::class.java) { CameraConfigBuilder(bundle(l_2.O, String::class.java), 0) }
    }

    @Test fun streamSharingAndFreshModes() {
        val sharing = CameraConfigBuilder(s0_2.p(), 1)
        assertEquals(listOf(H.b1_2.STREAM_SHARING, V.e_2::class.java), listOf(sharing.options.g(H.Z0_2.F, null), sharing.options.g(l_2.O, null)))
        // a() returns the builder's own options, not a copy.
        assertSame(sharing.options, sharing.a())
        val fresh = CameraConfigBuilder(2)
        assertTrue(fresh.options.e().isEmpty())
        assertSame(fresh.options, fresh.a())
    }

    @Test fun configsCopyTheOptions() {
        val builder = CameraConfigBuilder(0)
        val configs = listOf(builder.getUseCaseConfig(), builder.createUseCaseConfig(), builder.createPreviewConfig())
        val name = builder.options.g(l_2.N_3, null)
        // Later changes must not reach configs already made, so each holds its own copy.
        builder.options.x(l_2.N_3, "later")
        configs.forEach { assertEquals(name, it.c(l_2.N_3)) }
    }

    @Test fun mergeKeepsStrongerValues() {
        val builder = CameraConfigBuilder(bundle(l_2.N_3, "strong", 2), 2)
        // As in s0_2.w, priority 1 loses to 2; 3 then replaces both value and priority.
        builder.mergeOptions(bundle(l_2.N_3, "weak", 1))
        assertEquals("strong", builder.options.g(l_2.N_3, null))
        builder.mergeOptions(bundle(l_2.N_3, "stronger", 3))
        assertEquals(listOf("stronger", 3), listOf(builder.options.g(l_2.N_3, null), builder.options.h(l_2.N_3)))
    }
}
