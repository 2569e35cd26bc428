// Stand-in for the speech SDK's recognizer (the SDK streams audio to a cloud recognizer for Mandarin,
// and no served package recognises speech). It runs the SDK's contract: a dialog pulls 640-byte
// frames through the callback and reports results, but its text only says how much sound it heard:
// the milliseconds of non-silent 16 kHz 16-bit audio, e.g. "1280 ms".
package com.alibaba.idst.nui

import com.alibaba.fastjson.JSON
import java.io.File
import kotlin.concurrent.thread

/**
 * Runs the SDK's callback flow locally: startDialog starts a thread that pulls frames until
 * stopDialog or release joins it, and every result is built from heardMs. Unlike the SDK, this
 * stub ignores the log level, saveLog, the dialog mode and startDialog's parameters, reads only
 * enable_intermediate_result in setParams, never calls onNuiAudioRMSChanged and never sends
 * EVENT_ASR_RESULT.
 */
class AsrResult(val asrResult: String?)

class KwsResult

interface INativeNuiCallback {
    fun onNuiEventCallback(event: Constants.NuiEvent?, resultCode: Int, arg2: Int, kwsResult: KwsResult?, asrResult: AsrResult?)

    fun onNuiNeedAudioData(buffer: ByteArray?, len: Int): Int

    fun onNuiAudioStateChanged(state: Constants.AudioState?)

    fun onNuiVprEventCallback(event: Constants.NuiVprEvent?)

    fun onNuiAudioRMSChanged(vol: Float)
}

class NativeNui {
    companion object {
        private const val ERROR_INIT = 240001
        private const val ERROR_NOT_INITIALIZED = 240002
        private const val ERROR_NO_DIALOG = 240003
        private const val FRAME_BYTES = 640
        private const val BYTES_PER_MS = 32
        private const val SILENCE_PEAK = 500
    }

    private var callback: INativeNuiCallback? = null
    private var intermediateResult = false
    private var dialog: Thread? = null
    @Volatile private var running = false
    private var heardMs = 0

    fun initialize(callback: INativeNuiCallback, parameters: String?, level: Constants.LogLevel, saveLog: Boolean): Int {
        val config = JSON.parseObject(parameters ?: "")
        val workspace = config?.getString("workspace")
        if (config?.getString("token").isNullOrEmpty() || workspace == null || !File(workspace).isDirectory) return ERROR_INIT
        this.callback = callback
        return 0
    }

    fun setParams(parameters: String?): Int {
        intermediateResult = JSON.parseObject(parameters ?: "")?.getJSONObject("nls_config")?.getBooleanValue("enable_intermediate_result") ?: false
        return 0
    }

    @Synchronized
    fun startDialog(mode: Constants.VadMode, parameters: String): Int {
        val callback = callback ?: return ERROR_NOT_INITIALIZED
        endDialog()
        callback.onNuiAudioStateChanged(Constants.AudioState.STATE_OPEN)
        heardMs = 0
        running = true
        dialog = thread(name = "nui_dialog") {
            val frame = ByteArray(FRAME_BYTES)
            while (running) {
                val read = callback.onNuiNeedAudioData(frame, FRAME_BYTES)
                if (read < 0) {
                    callback.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_ERROR, read, 0, null, null)
                    break
                }
                if (peak(frame, read) > SILENCE_PEAK) heardMs += read / BYTES_PER_MS
                if (intermediateResult) callback.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT, 0, 0, null, result())
            }
        }
        return 0
    }

    @Synchronized
    fun stopDialog(): Int {
        val callback = callback ?: return ERROR_NOT_INITIALIZED
        if (!endDialog()) return ERROR_NO_DIALOG
        callback.onNuiEventCallback(Constants.NuiEvent.EVENT_SENTENCE_END, 0, 0, null, result())
        callback.onNuiAudioStateChanged(Constants.AudioState.STATE_PAUSE)
        return 0
    }

    @Synchronized
    fun release(): Int {
        val callback = callback ?: return ERROR_NOT_INITIALIZED
        endDialog()
        this.callback = null
        callback.onNuiAudioStateChanged(Constants.AudioState.STATE_CLOSE)
        return 0
    }

    private fun endDialog(): Boolean {
        val dialog = dialog ?: return false
        running = false
        dialog.join()
        this.dialog = null
        return true
    }

    private fun result() = AsrResult(JSON.toJSONString(mapOf("payload" to mapOf("result" to "$heardMs ms"))))

    private fun peak(frame: ByteArray, length: Int): Int =
        (0 until length / 2).maxOfOrNull { Math.abs((frame[2 * it].toInt() and 0xFF) or (frame[2 * it + 1].toInt() shl 8)) } ?: 0
}
