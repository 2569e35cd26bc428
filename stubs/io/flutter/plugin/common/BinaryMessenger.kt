// Stand-in for Flutter's BinaryMessenger: where the Dart side and Android meet. A call from the Dart
// side reaches the handler set for its channel; a call that Android invokes reaches the Dart side's
// listener. Messages pass as objects, without Flutter's binary codec. As in Flutter, a reply sent
// from a thread other than the main one throws and never arrives.
package io.flutter.plugin.common

import android.os.Looper

class BinaryMessenger {
    private val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    /** The Dart side's listener for the calls that Android makes on a channel. */
    var dartListener: ((channel: String, call: MethodCall) -> Unit)? = null

    fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    /** A call from the Dart side; a channel with no handler answers notImplemented, as Flutter does. */
    fun send(channel: String, call: MethodCall, result: MethodChannel.Result) {
        handlers[channel]?.onMethodCall(call, MainThreadResult(result)) ?: result.notImplemented()
    }

    private class MainThreadResult(private val reply: MethodChannel.Result) : MethodChannel.Result {
        private fun onMain() = check(Looper.myLooper() == Looper.getMainLooper()) {
            "Methods marked with @UiThread must be executed on the main thread. Current thread: " + Thread.currentThread().name
        }

        override fun success(result: Any?) {
            onMain()
            reply.success(result)
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            onMain()
            reply.error(errorCode, errorMessage, errorDetails)
        }

        override fun notImplemented() {
            onMain()
            reply.notImplemented()
        }
    }

    fun invokeOnDart(channel: String, call: MethodCall) {
        dartListener?.invoke(channel, call)
    }
}
