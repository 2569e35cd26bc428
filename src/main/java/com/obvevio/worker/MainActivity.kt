/*
 * Hosts the Flutter UI and answers one method channel, passing login, map and real-name calls to
 * helper objects and handling voice recognition itself. A "voice" call runs doInit, which builds
 * the audio recorder and initializes nui_instance with a callback. "voiceStart" and "voiceStop"
 * post startDialog and stopDialog to a background handler thread. Meanwhile the callback supplies
 * microphone bytes and keeps the latest recognized text in mContent, which "voiceStop" returns.
 * The "voice" call must come before "voiceStart". onStop releases the recognizer and onStart
 * builds it again from the saved token, unless "voiceCancel" cleared that token.
 */
package com.obvevio.worker

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.alibaba.idst.nui.AsrResult
import com.alibaba.idst.nui.CommonUtils
import com.alibaba.idst.nui.Constants
import com.alibaba.idst.nui.INativeNuiCallback
import com.alibaba.idst.nui.KwsResult
import com.alibaba.idst.nui.NativeNui
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.obvevio.worker.model.MapData
import com.obvevio.worker.model.voice.VoiceBean
import com.obvevio.worker.utils.LoginUtils
import com.obvevio.worker.utils.RealNameUtils
import com.obvevio.worker.utils.Utils
import com.bytedance.applog.AppLog
import com.bytedance.applog.GameReportHelper

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

import java.util.concurrent.atomic.AtomicBoolean

class MainActivity : FlutterActivity() {
  companion object {
   /**
    * Kept in the companion, so one MapData is shared by every instance and by any code that reads
    * MainActivity.mapData.
    */
   var mapData: MapData = MapData()
  }
  /**
   * Created in doInit, read from onNuiNeedAudioData, and started, stopped or released by the
   * recognizer's audio-state callback.
   */
  private var mAudioRecorder: AudioRecord? = null
  /**
   * One recognizer object is reused for the life of the activity, and each release is followed by
   * a fresh initialize in doInit.
   */
  var nui_instance: NativeNui = NativeNui()
  private var mHandlerThread: HandlerThread? = null
  /**
   * Runs on process_thread, so startDialog and stopDialog stay off the main thread and run in the
   * order they were posted.
   */
  var mHandler: Handler? = null
  private var mInit = false
  /** The token of the recognizer that is set up; null once voiceCancel has released it. */
  private var mToken: String? = null
  /**
   * Bytes in one 20 ms frame: 20 ms × 16000 samples/s ÷ 1000 = 320 samples, × 2 bytes × 1 channel
   * = 640 bytes.
   */
  val WAVE_FRAME_SIZE = 20 * 2 * 1 * 16000 / 1000 //16k采样率，16bit，20ms

  val SAMPLE_RATE = 16000

  private val vadMode = AtomicBoolean(true) //默认开启vad
  /**
   * Reset by voiceStart, overwritten by the recognizer callback, and sent back by voiceStop.
   */
  var mContent = ""
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The thread must be started before its looper can back mHandler.
    mHandlerThread = HandlerThread("process_thread")
    mHandlerThread!!.start()
    mHandler = Handler(mHandlerThread!!.getLooper())
  }

  override fun onStart() {
    super.onStart()
    // A stop released the recognizer, so it is set up again with the same token.
    mToken?.let { doInit(it) }
  }

  override fun onResume() {
    super.onResume()
    Log.e("TAG", "onResume: 111111111111111111111111" )
    AppLog.onResume(this)
  }

  override fun onPause() {
    super.onPause()
    Log.e("TAG", "onResume: 22222222222222222222222222222" )
    AppLog.onPause(this)

  }

  override fun onStop() {
    super.onStop()
    // The recognizer is released on every stop; onStart sets it up again.
    nui_instance.release()
  }

  override fun onDestroy() {
    super.onDestroy()
    // quitSafely lets messages that are already due, such as a queued stopDialog, run before the
    // looper ends.
    mHandlerThread?.quitSafely()
  }

  override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
      super.configureFlutterEngine(flutterEngine)
    // The Dart side must use this same channel name, or none of these calls arrive.
    val channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "com.obvevio.worker.data")
    channel.setMethodCallHandler { call, res ->
      Log.e("TAG", "configureFlutterEngine: ${call.method}", )
      when (call.method) {
        "initLogin" -> {
            //密钥登录
          if(call.arguments != null){
            val secretKey:String?= call.argument<String>("secretKey")
            // A missing secretKey throws at the !! here, and res is also handed on to LoginUtils.
            LoginUtils.initLogin(this@MainActivity,res,secretKey!!,channel)
            res.success(null)
          }

        }
        "aKeyLogin" -> {
          //本机号码登录
          if(call.arguments != null){
            val secretKey:String?= call.argument<String>("secretKey")
            LoginUtils.login(this@MainActivity,res,secretKey!!,channel)
            res.success(null)
          }

        }

        "mapLocation" ->{
          Log.e("TAG", "configureFlutterEngine: ${call.arguments}", )
          if(call.arguments != null){
            // lat and lng must arrive as doubles, and a missing key throws at the !! below.
            val lat:Double? = call.argument("lat")
            val lng:Double? = call.argument("lng")
            // res is passed to MapUtils, and this branch sends no reply of its own.
            MapUtils.locationMap(this@MainActivity,res, LatLonPoint(lat!!, lng!!))
          }

        }
        "mapSearch" ->{
          if(call.arguments != null){
            val keyword:String? = call.argument("keyword")
            val city:String? = call.argument("city")
            Log.e("TAG", "configureFlutterEngine: $keyword.....$city" )
            MapUtils.inputSearchMap(this@MainActivity,res,keyword!!,city!!)
          }
        }
        "mapDistance" ->{
          Log.e("TAG", "configureFlutterEngine: ${call.arguments}", )
          if(call.arguments != null){
            val lat1:Double? = call.argument("lat1")
            val lng1:Double? = call.argument("lng1")
            val lat2:Double? = call.argument("lat2")
            val lng2:Double? = call.argument("lng2")
           // The distance is taken between the two points built from the four coordinates.
           MapUtils.calculationDistance(this@MainActivity,res, LatLng(lat1!!, lng1!!), LatLng(lat2!!, lng2!!))
          }
        }
        "registerReport" ->{
          // Reports a registration event to the analytics library with the given method name and a
          // success flag.
          GameReportHelper.onEventRegister("bgyh", true);
          res.success(null)
        }
        "voiceStart" -> {
          if(call.arguments != null){
            Log.e("tag","开始录制语音")
            // Cleared so that the following stop returns only text recognized in this session.
            mContent = ""
            // The reply below goes out at once, before startDialog has run on the handler thread.
            mHandler!!.post(object : Runnable {
              override fun run() {
                // Starts a dialog in the TYPE_P2T mode with an empty JSON parameter object and
                // logs its return code.
                Log.e("tag","start done with " + nui_instance.startDialog(Constants.VadMode.TYPE_P2T, "{}"))
              }
            })
            res.success(null)
          }

        }
        "voiceStop" -> {
          Log.e("tag","停止录制语音")
          // Posted to the same thread as startDialog, so a stop is queued behind any start that is
          // still pending.
          mHandler!!.post(object : Runnable {
            override fun run() {
              Log.i("Tag", "cancel dialog " + nui_instance.stopDialog() + " end");
              // The result is sent from the main thread because Flutter channel replies belong on
              // the platform thread, and mContent holds whatever text the callback last set.
              activity.runOnUiThread( object :Runnable{
                override fun run() {
                  res.success(mContent)
                }
              })

            }
          });

        }
        "voiceCancel" -> {
          nui_instance.release();
          // With the token cleared, the next onStart skips doInit, so a new "voice" call is needed
          // before recording again.
          mToken = null
          res.success(null)
        }
        "voice" -> {
          if(call.arguments != null){
            val key:String? = call.argument("key")
            val token:String? = call.argument("token")
            //初始化语音
            Log.e("TAG", "初始化语音" )
            // A missing token throws at the !!, and the key argument is read but not used.
            doInit(token!!)
            res.success(null)

          }
        }

        "realName" -> {

          if(call.arguments != null){
            val name:String? = call.argument("name")
            val cardId:String? = call.argument("cardId")
            val url:String? = call.argument("url")
            val token:String? = call.argument("token")
            // All four arguments are required, and res is passed on to RealNameUtils.
            RealNameUtils.realName(this@MainActivity,res,name!!,cardId!!,url!!,token!!)
          }

        }
        else -> res.error("error_code","error_message", null) // 方法未实现
      }

    }

  }

  /**
   * Saves the token for onStart, prepares the model workspace and a debug folder, replaces the
   * recorder, then initializes the recognizer and applies the dialog parameters. It is called from
   * the "voice" call and from onStart.
   */
  internal fun doInit(token:String) {
    mToken = token
    //将相关资源拷贝到指定地址
    CommonUtils.copyAssetsData(this@MainActivity)
    val modelPath:String = CommonUtils.getModelPath(this@MainActivity)
    Log.e("tag", "use workspace " + modelPath)
    // Each call gets a new folder, for example ".../debug_<current millis>", so earlier debug
    // output is never reused.
    val debugPath = externalCacheDir!!.absolutePath + "/debug_" + System.currentTimeMillis();
    Utils.createDir(debugPath)

    // The previous recorder is released before a new one replaces it.
    mAudioRecorder?.release()
    // 16 kHz mono 16-bit PCM from the CAMCORDER source, with a buffer of 640 × 4 = 2560 bytes, or
    // 80 ms of audio.
    mAudioRecorder = AudioRecord (MediaRecorder.AudioSource.CAMCORDER, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT ,
      WAVE_FRAME_SIZE * 4)
    Log.e("TAG", "doInit: $mAudioRecorder", )
    val callback: INativeNuiCallback = object : INativeNuiCallback {
      override fun onNuiEventCallback(event: Constants.NuiEvent?, resultCode: Int, arg2: Int, kwsResult: KwsResult?, asrResult: AsrResult?) {
        // The final result is only logged, and mContent is set by the partial and sentence-end
        // events below.
        if(event == Constants.NuiEvent.EVENT_ASR_RESULT){
          Log.e("tag","event2222222=${asrResult?.asrResult}")

        }else if(event == Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT||event == Constants.NuiEvent.EVENT_SENTENCE_END){
          Log.e("tag","event1111=${asrResult?.asrResult}")
          if(asrResult?.asrResult != null){
            // Each event replaces mContent instead of appending, so if sentence "a" ends and then
            // sentence "b" ends, voiceStop returns "b".
            val voiceBean: VoiceBean = JSON.parseObject(asrResult?.asrResult,VoiceBean::class.java)
            mContent = voiceBean.payload.result
          }
          Log.e("tag","eventee33333=$mContent")

        }else if(event == Constants.NuiEvent.EVENT_TRANSCRIBER_COMPLETE){

        }else if(event == Constants.NuiEvent.EVENT_ASR_ERROR){
          Log.e("tag","event1111=ERROR with $resultCode")

        }
      }

      // Gives the recognizer up to len bytes of microphone audio and returns the count read, or -1
      // if the recorder is not usable.
      override fun onNuiNeedAudioData(buffer: ByteArray?, len: Int): Int {
        if (mAudioRecorder!!.state != AudioRecord.STATE_INITIALIZED) {
          Log.e("e", "audio recorder not init")
          return -1
        }
        // AudioRecord.read returns the number of bytes copied, or a negative error code that is
        // passed straight back to the recognizer.
        return mAudioRecorder!!.read(buffer!!, 0, len)
      }

      // The recorder follows the recognizer: open starts it, pause stops it, close releases it.
      // After close, only a new doInit (a voice call or onStart) creates another recorder.
      override fun onNuiAudioStateChanged(state: Constants.AudioState?) {
        Log.e("TAG", "onNuiAudioStateChanged", )
        if (state == Constants.AudioState.STATE_OPEN) {
          Log.e("TAG", "audio recorder start")
          if (mAudioRecorder != null) {
            mAudioRecorder!!.startRecording()
          }
          Log.e("TAG", "audio recorder start done")
        } else if (state == Constants.AudioState.STATE_CLOSE) {
          Log.e("TAG", "audio recorder close")
          if (mAudioRecorder != null) {
            // A released recorder is no longer STATE_INITIALIZED, so onNuiNeedAudioData returns -1
            // until doInit builds another.
            mAudioRecorder!!.release()
          }
        } else if (state == Constants.AudioState.STATE_PAUSE) {
          Log.e("TAG", "audio recorder pause")
          if (mAudioRecorder != null) {
            mAudioRecorder!!.stop()
          }
        }
      }

      override fun onNuiVprEventCallback(event: Constants.NuiVprEvent?) {
        Log.e("TAG", "onNuiVprEventCallback event " + event)
      }

      override fun onNuiAudioRMSChanged(vol: Float) {
      }
    }
    // initialize returns 0 on success, and only then is mInit set.
    val ret: Int = nui_instance.initialize(callback, genInitParams(modelPath, debugPath,token), Constants.LogLevel.LOG_LEVEL_VERBOSE, true)
    Log.e("tag", "result = $ret")
    if (ret == 0) {
      mInit = true
    }
    // Runs whether or not initialize succeeded.
    nui_instance.setParams(genParams());
  }


  /**
   * Builds the initialization JSON from the token and paths, and returns an empty string if a
   * JSONException is thrown.
   */
  private fun genInitParams(workpath: String, debugpath: String, token: String): String? {
    var str: String? = ""
    try {
      val nls_config = JSONObject()
      nls_config["app_key"] = "YOUR_APP_KEY"
      nls_config["token"] = token
      nls_config["url"] = "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1"
      nls_config["device_id"] = Utils.getDeviceId()
      nls_config["workspace"] = workpath
      nls_config["debug_path"] = debugpath
      str = nls_config.toString()
    } catch (e: JSONException) {
      e.printStackTrace()
    }
    return str
  }

  /**
   * Produces {"nls_config":{"enable_intermediate_result":true},"service_type":4}, or an empty
   * string if a JSONException is thrown.
   */
  private fun genParams(): String? {
    var params = ""
    try {
      val asr_config = JSONObject()
      asr_config["enable_intermediate_result"] = true //若需要显示中间结果，需设置此参数为true
      val tmp = JSONObject()
      tmp["nls_config"] = asr_config
      tmp["service_type"] = 4
      params = tmp.toString()
    } catch (e: JSONException) {
      e.printStackTrace()
    }
    return params
  }

}
