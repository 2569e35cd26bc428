// Stand-in for the one-click login SDK's page look (the SDK is not served here): the builder keeps
// every value by its name; the stand-in's page reads those it shows.
package com.umeng.umverify.view

class UMAuthUIConfig private constructor(private val values: Map<String, Any>) {
    operator fun get(key: String): Any? = values[key]

    class Builder {
        private val values = HashMap<String, Any>()

        private fun put(key: String, value: Any) = apply { values[key] = value }

        fun setAppPrivacyOne(name: String, url: String) = put("appPrivacyOne", name).put("appPrivacyOneUrl", url)
        fun setAppPrivacyTwo(name: String, url: String) = put("appPrivacyTwo", name).put("appPrivacyTwoUrl", url)
        fun setAppPrivacyColor(base: Int, color: Int) = put("appPrivacyBaseColor", base).put("appPrivacyColor", color)
        fun setLogoImgPath(name: String) = put("logoImgPath", name)
        /**
         * The page here applies no sizes or offsets and none of the status bar, nav or privacy
         * colours set below, though the SDK lays out its page with them.
         */
        fun setLogoHeight(dp: Int) = put("logoHeight", dp)
        fun setLogoWidth(dp: Int) = put("logoWidth", dp)
        fun setNumberSize(sp: Int) = put("numberSize", sp)
        fun setNumFieldOffsetY(dp: Int) = put("numFieldOffsetY", dp)
        fun setSloganTextSize(sp: Int) = put("sloganTextSize", sp)
        fun setSloganOffsetY(dp: Int) = put("sloganOffsetY", dp)
        fun setLogBtnWidth(dp: Int) = put("logBtnWidth", dp)
        fun setLogBtnHeight(dp: Int) = put("logBtnHeight", dp)
        fun setLogBtnText(text: String) = put("logBtnText", text)
        fun setLogBtnBackgroundPath(name: String) = put("logBtnBackgroundPath", name)
        fun setLogBtnTextColor(color: Int) = put("logBtnTextColor", color)
        fun setLogBtnOffsetY(dp: Int) = put("logBtnOffsetY", dp)
        fun setSwitchAccText(text: String) = put("switchAccText", text)
        fun setSwitchAccTextSize(sp: Int) = put("switchAccTextSize", sp)
        fun setSwitchOffsetY(dp: Int) = put("switchOffsetY", dp)
        fun setStatusBarColor(color: Int) = put("statusBarColor", color)
        fun setLightColor(light: Boolean) = put("lightColor", light)
        fun setNavColor(color: Int) = put("navColor", color)
        fun setNavText(text: String) = put("navText", text)
        fun setVendorPrivacyPrefix(prefix: String) = put("vendorPrivacyPrefix", prefix)
        fun setVendorPrivacySuffix(suffix: String) = put("vendorPrivacySuffix", suffix)
        fun setPrivacyOffsetY(dp: Int) = put("privacyOffsetY", dp)
        fun setWebNavColor(color: Int) = put("webNavColor", color)
        fun setUncheckedImgPath(name: String) = put("uncheckedImgPath", name)
        fun setCheckedImgPath(name: String) = put("checkedImgPath", name)

        fun create() = UMAuthUIConfig(values)
    }
}
