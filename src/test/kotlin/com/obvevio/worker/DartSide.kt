package com.obvevio.worker

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

/**
 * Plays Flutter's Dart side under Robolectric, for the tests and the start: Android launches the
 * manifest's launcher activity, and this side talks to it over "com.obvevio.worker.data".
 */
class DartSide(private val onCall: (String) -> Unit = {}) {
    companion object {
        const val CHANNEL = "com.obvevio.worker.data"

        /** Feeds the microphone a 440 Hz tone at the pace of a real one, 20 ms a frame. */
        fun toneMicrophone() {
            var sample = 0L
            ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
                override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                    for (i in 0 until sizeInBytes / 2) {
                        val value = (8000 * Math.sin(2 * Math.PI * 440 * sample++ / 16000)).toInt()
                        audioData[offsetInBytes + 2 * i] = value.toByte()
                        audioData[offsetInBytes + 2 * i + 1] = (value shr 8).toByte()
                    }
                    Thread.sleep(sizeInBytes / 32L)
                    return sizeInBytes
                }
            })
        }
    }

    val controller = RuntimeEnvironment.getApplication().let { app ->
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<FlutterActivity>, launch).setup()
    }
    val activity: FlutterActivity = controller.get()
    private val messenger = activity.flutterEngine!!.dartExecutor.binaryMessenger
    private var stopped = false

    /** The calls that Android made on the Dart side, as "METHOD ARGUMENTS". */
    val received = CopyOnWriteArrayList<String>()

    init {
        messenger.dartListener = { channel, call ->
            if (channel == CHANNEL) "${call.method} ${call.arguments}".let { received.add(it); onCall(it) }
        }
    }

    /** Sends a call and runs the main looper until its reply or [seconds]: "success VALUE", "error CODE MESSAGE" or null. */
    fun call(method: String, arguments: Any?, seconds: Double = 5.0): String? =
        await(seconds) { messenger.send(CHANNEL, MethodCall(method, arguments), it) }

    fun await(seconds: Double, send: (MethodChannel.Result) -> Unit): String? {
        val reply = AtomicReference<String>()
        send(object : MethodChannel.Result {
            override fun success(result: Any?) = reply.set("success $result")
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = reply.set("error $errorCode $errorMessage")
            override fun notImplemented() = reply.set("notImplemented")
        })
        val end = System.currentTimeMillis() + (seconds * 1000).toLong()
        do idle() while (reply.get() == null && System.currentTimeMillis() < end)
        return reply.get()
    }

    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }

    /** The login page or another dialog on show, if any. */
    fun page(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Clicks a view of the shown page (else of the activity) by its id name or its tag. */
    fun click(name: String): Boolean {
        val root = (page()?.window ?: activity.window).decorView
        val id = activity.resources.getIdentifier(name, "id", activity.packageName)
        val view = (if (id == 0) null else root.findViewById<View>(id)) ?: root.findViewWithTag(name) ?: return false
        view.performClick()
        idle()
        return true
    }

    fun back() {
        page()?.onBackPressed() ?: (activity as Activity).onBackPressed()
        idle()
    }

    fun pause() {
        controller.pause()
    }

    fun resume() {
        if (stopped) controller.restart()
        stopped = false
        controller.resume()
    }

    fun stop() {
        controller.pause().stop()
        stopped = true
    }
}
