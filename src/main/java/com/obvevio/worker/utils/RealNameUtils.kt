/*
 * Runs real-name verification in two steps and replies to one Flutter result. realName installs
 * the face SDK and posts the name, ID number and device metaInfo as JSON to url, with the token as
 * the Authorization header, then parses the reply into CertifyBean. A reply with code 200 supplies
 * the certifyId for ZIMFacade.verify, whose outcome returns as JSON carrying 1000 on success, the
 * SDK's code on failure, or 500 when the response is null. A network failure or an unparsable
 * reply becomes error "2000", and any other server code becomes a success with code 400 and a
 * message. The last facade created is kept in zimFacade.
 */
package com.obvevio.worker.utils

import android.app.Activity
import android.util.Log
import com.alibaba.fastjson.JSON
import com.aliyun.aliyunface.api.ZIMCallback
import com.aliyun.aliyunface.api.ZIMFacade
import com.aliyun.aliyunface.api.ZIMFacadeBuilder
import com.aliyun.aliyunface.api.ZIMResponse
import com.obvevio.worker.model.CertifyBean
import io.flutter.plugin.common.MethodChannel
import java.io.IOException
import java.util.HashMap
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class RealNameUtils {
    companion object {
        internal var zimFacade: ZIMFacade? = null
         /**
          * JSON content type for the verification request body.
          */
         private var mediaType: MediaType = "application/json".toMediaType()


        fun realName(
            activity: Activity,
            result: MethodChannel.Result,
            name:String,
            cardId:String,
            url:String,
            token:String){
            // install runs before getMetaInfos reads the device information that is sent to the
            // server.
            ZIMFacade.install(activity)
            val metaInfos = ZIMFacade.getMetaInfos(activity)

            Log.e("TAG", "realName: " +metaInfos )
            Log.e("TAG", "url: " + url)

            var params = HashMap<String,Any>()
            params.put("certName",name);
            params.put("certNo", cardId);
            // Parsing the metaInfos string with fastjson puts it into the body as nested JSON
            // rather than as a quoted string.
            val metaInfo = JSON.parse(metaInfos)
            params.put("metaInfo", metaInfo)

            val body = RequestBody.create(
                mediaType,
                JSON.toJSONString(params)
            )
            // Only the keys: the name and ID number stay out of the log.
            Log.e("TAG", "params: " + params.keys)

            // A new client for each call; enqueue sends the request asynchronously, and OkHttp
            // runs the callback on a background thread, hence the runOnUiThread calls.
            val okHttpClient = OkHttpClient()
            okHttpClient.newCall(
                Request.Builder()
                    .url(url)
                    .addHeader("Authorization", token)
                    .post(body)
                    .build()
            ).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.d("TAG", "onFailure: " + e.message)
                    // No answer arrived, reported as error 2000 on the main thread.
                    activity.runOnUiThread {
                        result.error("2000","接口报错",null)
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    val responseText = response.body!!.string()
                    Log.e("TAG", "onResponse: $responseText")
                    var certifyBean: CertifyBean? = null
                    try {
                        certifyBean = JSON.parseObject(responseText, CertifyBean::class.java)
                    } catch (e: Exception) {
                        Log.e("TAG", "onResponse: " + e.toString())
                    }

                    // A parse failure gives a null bean, which is reported as error 2000 on the main
                    // thread.
                    if (certifyBean == null) {
                        activity.runOnUiThread {
                            result.error("2000","接口报错",null)
                        }
                        return
                    }
                    // Only code 200 starts face verification, with the bean's data used as the
                    // certifyId.
                    if (certifyBean.code == 200) {
                        val certifyId = certifyBean.data

                        // Created for each verification, so it is bound to this call's activity.
                        zimFacade = ZIMFacadeBuilder.create(activity)
                        Log.e("TAG", "调用实名认证: ")
                        zimFacade?.verify(certifyId, true, object : ZIMCallback{
                            override fun response(zimResponse: ZIMResponse?): Boolean {
                                val map=HashMap<String,Any?>()
                                // 1000 means success; a null response is reported as 500, and any
                                // other response keeps its own code, both with 认证失败.
                                if (zimResponse != null && 1000 == zimResponse.code) {
                                    Log.e("TAG", "response: 认证成功")
                                    map["code"] = 1000
                                    map["msg"] = "认证成功"
                                    Log.e("TAG", "onPoiSearched: "+params.keys )
                                } else {
                                    Log.e("TAG", "response: " + zimResponse?.code)
                                    if (zimResponse != null) {
                                        map["code"] = zimResponse.code
                                        map["msg"] = "认证失败"
                                    } else {
                                        map["code"] = 500
                                        map["msg"] = "认证失败"
                                    }
                                }
                                // The map reaches Flutter as a JSON string, for example
                                // {"code":1000,"msg":"认证成功"}.
                                result.success(JSON.toJSONString(map))
                                return true
                            }

                        })
                    } else {
                        // Other server codes are reported as a success carrying code 400, so
                        // Flutter reads this failure from the JSON and not from an error.
                        val resultParams = HashMap<String,Any?>()
                        resultParams["code"] = 400
                        // The server's msg is used when present; without one, a default asks the
                        // user to check that the ID number and name were entered correctly.
                        if (certifyBean.msg != null) {
                            resultParams["msg"] = certifyBean.msg.toString()
                        } else {
                            resultParams["msg"] = "请检查身份证和姓名是否输入正确"
                        }
                        activity.runOnUiThread {
                            result.success(JSON.toJSONString(resultParams))
                        }
                    }

                }
            })

        }

    }

}
