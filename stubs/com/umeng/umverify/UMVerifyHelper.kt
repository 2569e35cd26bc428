// Stand-in for the one-click login SDK's helper (a sign-in service, not served here). Its login page
// is a Dialog made from the page look and the custom layout. Pressing login with the agreement
// checked gives a new token when a key was set; going back cancels with code 700000.
package com.umeng.umverify

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.umeng.umverify.listener.UMAuthUIControlClickListener
import com.umeng.umverify.listener.UMPreLoginResultListener
import com.umeng.umverify.listener.UMTokenResultListener
import com.umeng.umverify.view.UMAuthRegisterXmlConfig
import com.umeng.umverify.view.UMAuthUIConfig
import java.util.UUID

class UMVerifyHelper private constructor(private val tokenListener: UMTokenResultListener) {
    companion object {
        private const val NO_KEY = """{"code":"600017","msg":"no secret key"}"""

        fun getInstance(context: Context, listener: UMTokenResultListener) = UMVerifyHelper(listener)
    }

    private var secretKey = ""
    private var clickListener: UMAuthUIControlClickListener? = null
    private var xmlConfig: UMAuthRegisterXmlConfig? = null
    private var uiConfig = UMAuthUIConfig.Builder().create()
    private var page: Dialog? = null

    fun setAuthSDKInfo(secretKey: String) {
        this.secretKey = secretKey
    }

    /**
     * Only whether a key was set decides the answer here, and type is ignored; the SDK checks the
     * device's SIM and mobile data network instead.
     */
    fun checkEnvAvailable(type: Int) {
        if (secretKey.isEmpty()) tokenListener.onTokenFailed(NO_KEY)
        else tokenListener.onTokenSuccess("""{"code":"600024","msg":"env available"}""")
    }

    /**
     * The timeout is ignored and the listener is answered at once, before this call returns.
     */
    fun accelerateLoginPage(timeout: Int, listener: UMPreLoginResultListener) {
        if (secretKey.isEmpty()) listener.onTokenFailed("600017", "no secret key") else listener.onTokenSuccess("stand-in")
    }

    fun setUIClickListener(listener: UMAuthUIControlClickListener) {
        clickListener = listener
    }

    fun addAuthRegisterXmlConfig(config: UMAuthRegisterXmlConfig) {
        xmlConfig = config
    }

    fun setAuthUIConfig(config: UMAuthUIConfig) {
        uiConfig = config
    }

    /**
     * The timeout is ignored, and the page shows no masked phone number, unlike the SDK's page,
     * which does.
     */
    fun getLoginToken(context: Context, timeout: Int) {
        val ui = uiConfig
        fun drawable(key: String) = context.resources.getIdentifier(ui[key] as String?, "drawable", context.packageName)
        val box = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        box.addView(ImageView(context).apply { setImageResource(drawable("logoImgPath")) })
        val agreement = CheckBox(context).apply {
            tag = "checkbox"
            text = "同意" + ui["appPrivacyOne"] + ui["appPrivacyTwo"]
            setButtonDrawable(drawable("uncheckedImgPath"))
            setOnCheckedChangeListener { _, checked ->
                setButtonDrawable(drawable(if (checked) "checkedImgPath" else "uncheckedImgPath"))
                clickListener?.onClick("700003", context, """{"isChecked":$checked}""")
            }
        }
        box.addView(Button(context).apply {
            tag = "login_btn"
            text = ui["logBtnText"] as String?
            setBackgroundResource(drawable("logBtnBackgroundPath"))
            (ui["logBtnTextColor"] as Int?)?.let { setTextColor(it) }
            setOnClickListener {
                clickListener?.onClick("700002", context, null)
                if (agreement.isChecked) {
                    if (secretKey.isEmpty()) tokenListener.onTokenFailed(NO_KEY)
                    else tokenListener.onTokenSuccess("""{"code":"600000","token":"${UUID.randomUUID()}"}""")
                }
            }
        })
        box.addView(agreement)
        box.addView(TextView(context).apply {
            tag = "switch"
            text = ui["switchAccText"] as String?
            setOnClickListener { clickListener?.onClick("700001", context, null) }
        })
        xmlConfig?.let {
            val custom = LayoutInflater.from(context).inflate(it.layoutId, box, false)
            box.addView(custom)
            it.delegate.attach(custom)
        }
        page = Dialog(context).apply {
            setContentView(box)
            setOnCancelListener {
                page = null
                tokenListener.onTokenFailed("""{"code":"700000","msg":"user cancelled"}""")
            }
            show()
        }
    }

    /** The stand-in shows no loading state, so there is none to hide. */
    fun hideLoginLoading() {
    }

    fun quitLoginPage() {
        page?.dismiss()
        page = null
    }
}
