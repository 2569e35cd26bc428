package com.obvevio.worker

import android.app.Activity
import androidx.annotation.NonNull

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * The constructor is private, so only code inside this class can create an instance.
 */
class FlutterLoginPlugin private constructor(private val activity: Activity) : FlutterPlugin, MethodChannel.MethodCallHandler {
  companion object {
    /**
     * Must match the channel name used on the Dart side; being a var, it is read at attach time.
     */
    var CHANNEL = "com.obvevio.worker.login"
  }

  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  lateinit var channel : MethodChannel

  override fun onAttachedToEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(binding.binaryMessenger, CHANNEL)
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(@NonNull methodCall: MethodCall, @NonNull result: MethodChannel.Result) {
  }


  /**
   * Clearing the handler stops the engine from routing further calls to this instance.
   */
  override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

}
