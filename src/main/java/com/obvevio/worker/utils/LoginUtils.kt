/*
 * Drives the Umeng one-click phone-number login page and reports each outcome to Flutter as a JSON
 * string sent to the channel's "loginState" method. login() is the entry point: when no helper
 * exists or the channel differs from the stored one, initLogin builds the helper with token,
 * pre-login and click listeners, adds a custom layout with two image buttons and styles the page,
 * and then login() calls itself to request the token. The companion fields umVerifyHelper,
 * loginChannel and check are shared by every call. check is reset by login() and flipped by SDK
 * click code 700003, and it gates the wechat_img button.
 */
package com.obvevio.worker.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.obvevio.worker.R
import com.obvevio.worker.model.LoginBean
import com.nirvana.tools.core.AppUtils
import com.umeng.umverify.UMVerifyHelper
import com.umeng.umverify.listener.UMAuthUIControlClickListener
import com.umeng.umverify.listener.UMPreLoginResultListener
import com.umeng.umverify.listener.UMTokenResultListener
import com.umeng.umverify.view.UMAbstractPnsViewDelegate
import com.umeng.umverify.view.UMAuthRegisterXmlConfig
import com.umeng.umverify.view.UMAuthUIConfig
import io.flutter.plugin.common.MethodChannel
import java.util.HashMap

/**
 * Every member lives in the companion object, so the helper, channel and check flag are
 * process-wide, and a later initLogin replaces the stored helper and channel.
 */
class LoginUtils {
    companion object {
        /**
         * A non-null helper means initLogin has already run; login() runs it first when the helper
         * is null or answers on another channel, then requests a token.
         */
        var umVerifyHelper: UMVerifyHelper? = null

        /** The channel that the helper's listeners answer on. */
        private var loginChannel: MethodChannel? = null

        //设置是否已点击服务条款
        var check =false
        /**
         * Builds the helper, registers the listeners and configures the page. getLoginToken is
         * never called here; login() asks for the token after it.
         */
        fun initLogin(activity: Activity, result: MethodChannel.Result,secretKeyStr:String,channel: MethodChannel) {
            // The application context is used here only to measure the screen.
            val context: Context = activity.applicationContext
            // Screen width converted from pixels to dp; the layout delegate below captures it to
            // size the icon container.
            var phoneWidth = Utils.px2dp(context,Utils.getPhoneWidthPixels(context))
            // Stored so login() can tell whether the existing helper's listeners answer on the
            // channel it is given.
            loginChannel = channel
            //一键登录回调监听
            umVerifyHelper =
                UMVerifyHelper.getInstance(activity, object :UMTokenResultListener{
                    // These listeners capture the channel and activity of this call; login() builds
                    // the helper again when it is called on another channel.
                    override fun onTokenSuccess(s: String?) {
                        Log.e("TAG", "onTokenSuccess: " + s)
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                // fastjson maps the response onto LoginBean; a malformed string
                                // throws, and the catch below only logs it.
                                val loginBean = JSON.parseObject(s,LoginBean::class.java)
                                // Only SDK code 600000 is forwarded; any other code reaching
                                // onTokenSuccess sends nothing to Flutter and leaves the page
                                // open.
                                if (loginBean.code == "600000") {
                                    val map = HashMap<String,String>()
                                    // Flutter receives 900001 plus the token under the keys "code"
                                    // and "token", not the SDK's own code.
                                    map["code"] = "900001"
                                    map["token"] = loginBean.token
                                    channel.invokeMethod("loginState",JSON.toJSONString(map))

                                    // The loading view is hidden before the page is closed; the ?.
                                    // calls skip both when the helper is null.
                                    umVerifyHelper?.hideLoginLoading()
                                    umVerifyHelper?.quitLoginPage()
                                }
                            } catch (e: Exception) {
                                Log.e("TAG", "onResponse: " + e.toString())
                            }
                        }
                    }

                    override fun onTokenFailed(s: String?) {
                        // 获取token失败
                        Log.e("TAG", "onTokenFailed: " + s)
                        // A null or empty failure string sends nothing to Flutter and leaves the
                        // page open.
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                // Every failure (cancel, timeout, no mobile network, environment)
                                // reaches Flutter as 700000, and the page and its loading view close.
                                val map = HashMap<String,Any?>()
                                map["code"] = "700000"
                                channel.invokeMethod("loginState",JSON.toJSONString(map))
                                umVerifyHelper?.hideLoginLoading()
                                umVerifyHelper?.quitLoginPage()
                            } catch (e: Exception) {
                                Log.e("TAG", "onResponse: " + e.toString())
                            }
                        }
                    }

                })

            //设置私钥
            umVerifyHelper?.setAuthSDKInfo(secretKeyStr)


            //检测终端环境是否满足条件
            umVerifyHelper?.checkEnvAvailable(2)

            //设置加速
            umVerifyHelper?.accelerateLoginPage(5000, object : UMPreLoginResultListener{
                override fun onTokenSuccess(msg: String?) {
                    Log.e("TAG","onTokenSuccess1111: "+msg)
                }

                override fun onTokenFailed(code: String?, msg: String?) {
                    Log.e("TAG","onTokenFailed222: ${code}.........$msg")
                }

            })

            //页面点击监听
            umVerifyHelper?.setUIClickListener(object : UMAuthUIControlClickListener{
                // Click codes other than 700001 and 700003 are only logged.
                override fun onClick(code: String?, uiContext: Context?, info: String?) {
                    Log.e("TAG", "login: "+code)
                    if (code=="700001"){
                        val map = HashMap<String,Any?>()
                        map["code"] = code
                        // 700001 is passed to Flutter unchanged, and the page stays open.
                        channel.invokeMethod("loginState",JSON.toJSONString(map))
                    }else if (code=="700003"){
                        // Each 700003 flips check, so an even number of them since login() reset
                        // it leaves check false.
                        check=!check
                    }
                }

            })

            //添加页面元素
            umVerifyHelper?.addAuthRegisterXmlConfig(
                UMAuthRegisterXmlConfig.Builder()
                    .setLayout(R.layout.custom_land_dialog, object : UMAbstractPnsViewDelegate(){
                        // Runs when the custom layout's view is created; the listeners set here
                        // capture this call's channel and activity.
                        override fun onViewCreated(view: View) {
                            // pwd_img sends 800001 and closes the page without looking at check.
                            findViewById(R.id.pwd_img)
                                .setOnClickListener(object : View.OnClickListener{
                                    override fun onClick(v: View?) {
                                        val map = HashMap<String,Any?>()
                                        map["code"] = "800001"
                                        channel.invokeMethod("loginState",JSON.toJSONString(map))
                                        umVerifyHelper?.quitLoginPage()
                                    }
                                })
                            findViewById(R.id.wechat_img)
                                .setOnClickListener(object :View.OnClickListener{
                                    override fun onClick(v: View?) {
                                        // wechat_img sends 800002 and closes the page only once
                                        // check is true; otherwise a toast asks the user to tick
                                        // the agreement first and nothing is sent.
                                        if (!check){
                                            Toast.makeText(activity,"请先勾选协议",Toast.LENGTH_SHORT).show()
                                            return
                                        }
                                        val map = HashMap<String,Any?>()
                                        map["code"] = "800002"
                                        channel.invokeMethod("loginState",JSON.toJSONString(map))
                                        umVerifyHelper?.quitLoginPage()
                                    }

                                })

                            //重新修正布局 container_icon 图标的所在容器
                            val dp = Utils.dp2px(getContext(), 50f)
                            val iconContainer: View = findViewById(R.id.container_icon)
                            (iconContainer.layoutParams as RelativeLayout.LayoutParams).apply {
                                this.topMargin = dp
                                // Width is half the screen minus 60 dp: a 360 dp wide screen gives
                                // 360/2-60 = 120 dp, then converted to pixels.
                                this.width=Utils.dp2px(getContext(),phoneWidth/2-60)
                            }
                        }
                    })
                    .build()
            )

            //设置页面元素
            umVerifyHelper?.setAuthUIConfig(
                UMAuthUIConfig.Builder()
                    .setAppPrivacyOne("《示例平台用户服务协议》", "http://app.example/#/fraudguide/S00000001") //设置自定义协议名称和url1
                    .setAppPrivacyTwo("《隐私政策》", "http://app.example/#/fraudguide/S00000002") //设置自定义协议名称和url2
                    .setLogoImgPath("logo_round") //设置logo
                    .setLogoHeight(55)
                    .setLogoWidth(55)
                    .setNumberSize(14) //设置手机号字体大小
                    .setNumFieldOffsetY(120)
                    .setSloganTextSize(12) //设置slogan字体大小
                    .setSloganOffsetY(145)
                    .setLogBtnWidth(330)
                    .setLogBtnHeight(45)
                    .setLogBtnText("本机号码一键登录") //设置登录按钮文字
                    .setLogBtnBackgroundPath("login_btn_bg") //自定义登录按钮图片
                    .setLogBtnTextColor(Color.parseColor("#000000"))
                    .setLogBtnOffsetY(210)
                    .setAppPrivacyColor(Color.parseColor("#B9B9B9"), Color.parseColor("#3387E5"))
                    .setSwitchAccText("其他手机号码登录") //修改切换按钮文字
                    .setSwitchAccTextSize(16) //修改切换按钮文字大小
                    .setSwitchOffsetY(270)
                    .setStatusBarColor(Color.parseColor("#FFFFFF"))
                    .setLightColor(true).setNavColor(Color.parseColor("#FFFFFF")) //修改导航栏背景颜色
                    .setNavText("") //修改导航栏标题
                    .setVendorPrivacyPrefix("《") //设置协议栏开头符号
                    .setVendorPrivacySuffix("》") //设置协议栏结尾符号
                    .setPrivacyOffsetY(320)
                    .setWebNavColor(Color.parseColor("#EDEDED")) //设置web页导航栏背景色
                    .setUncheckedImgPath("radio_unselect") //设置checkBox未选中的图片
                    .setCheckedImgPath("radio_select") //设置checkBox选中的图片
                    .create()
            )
        }


        /**
         * result and secretKeyStr are only handed on to initLogin; outcomes reach Flutter through
         * channel's "loginState" calls, not through result.
         */
        fun login(activity: Activity, result: MethodChannel.Result,secretKeyStr:String,channel: MethodChannel){
            Log.e("TAG", "login:111 " + umVerifyHelper)
            // Reuse needs both a built helper and the same channel, because the listeners answer
            // on the channel that was given to initLogin.
            if (umVerifyHelper != null && channel == loginChannel){
                // check starts false for every token request, so wechat_img needs a new 700003
                // click after each login().
                check=false
                // Opens the login page and requests the token; the outcome arrives in
                // onTokenSuccess or onTokenFailed.
                umVerifyHelper?.getLoginToken(activity, 10000)
            } else {
                // initLogin sets umVerifyHelper and loginChannel to this call's values, so the
                // recursive call below takes the first branch.
                initLogin(activity, result,secretKeyStr,channel)
                // Set up now, so the token is asked for as on a later call.
                login(activity, result,secretKeyStr,channel)
            }
        }

        /**
         * 初始化自定义的切换按钮
         * marginTop 距离授权框顶部高度
         */
        private fun initSwitchView(marginTop: Int, activity: Activity): View {
            // Builds a horizontally centred TextView that is wrap-content wide and 50 dp tall,
            // placed marginTop dp below the top of its RelativeLayout parent.
            val context: Context = activity.applicationContext
            val switchView = TextView(context)
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                AppUtils.dp2px(context, 50f)
            )
            //自定义切换按钮的位置
            layoutParams.setMargins(0,
                AppUtils.dp2px(context, marginTop), 0, 0)
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
            switchView.setText(R.string.switch_msg)
            switchView.setTextColor(Color.BLACK)
            // Sized in sp, so the text follows the user's font scale.
            switchView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            switchView.layoutParams = layoutParams
            return switchView
        }
    }
}
