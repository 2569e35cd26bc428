// Stand-in for Flutter's FlutterEngine and DartExecutor: the engine's messenger joins the Dart side
// and Android.
package io.flutter.embedding.engine

import io.flutter.plugin.common.BinaryMessenger

class FlutterEngine {
    val dartExecutor = DartExecutor(BinaryMessenger())
}

class DartExecutor(val binaryMessenger: BinaryMessenger)
