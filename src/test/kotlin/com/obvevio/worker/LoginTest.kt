/*
 * Drives the login page through DartSide: opens it with initLogin and aKeyLogin, clicks its views
 * by id name, and checks the loginState calls sent back to Dart. Each test gets a new activity
 * from the field initialiser, so received starts empty. The codes checked are 900001 with a token,
 * 800001 for the password icon, 700001 for switch and 700000 for a failure or back.
 */
package com.obvevio.worker

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val dart = DartSide()

    /**
     * Calls initLogin before aKeyLogin; each must reply "success null", and afterwards a dialog
     * must be showing.
     */
    private fun openPage() {
        assertEquals("success null", dart.call("initLogin", mapOf("secretKey" to "test-key")))
        assertEquals("success null", dart.call("aKeyLogin", mapOf("secretKey" to "test-key")))
        assertNotNull(dart.page())
    }

    @Test
    fun loginWithTheAgreementCheckedSendsTheToken() {
        openPage()
        // Ticks the agreement checkbox first, so the login button goes ahead.
        dart.click("checkbox")
        dart.click("login_btn")
        // single() fails unless exactly one call reached Dart; the token must be non-empty, and
        // the page must be closed afterwards.
        assertTrue(dart.received.single(), dart.received.single().matches(Regex("""loginState \{"code":"900001","token":"[^"]+"}""")))
        assertNull(dart.page())
    }

    @Test
    fun weChatNeedsTheAgreementAndPasswordClosesThePage() {
        openPage()
        dart.click("wechat_img")
        assertEquals("请先勾选协议", ShadowToast.getTextOfLatestToast())
        // The WeChat click refused for the unticked agreement sends nothing to Dart.
        assertEquals(listOf<String>(), dart.received)
        dart.click("pwd_img")
        // The password icon needs no agreement: it reports 800001 and closes the page.
        assertEquals(listOf("""loginState {"code":"800001"}"""), dart.received)
        assertNull(dart.page())
    }

    @Test
    fun aKeyLoginAloneOpensThePageAndEveryFailureReachesDart() {
        // Without initLogin and with an empty key, aKeyLogin still succeeds and the page still
        // opens.
        assertEquals("success null", dart.call("aKeyLogin", mapOf("secretKey" to "")))
        assertNotNull(dart.page())
        dart.click("checkbox")
        dart.click("login_btn")
        // Exactly two identical 700000 calls are expected from this single attempt.
        assertEquals(List(2) { """loginState {"code":"700000"}""" }, dart.received)
        assertNull(dart.page())
    }

    @Test
    fun switchAndBackReachDart() {
        openPage()
        dart.click("switch")
        dart.back()
        // Switch reports 700001 and then back reports 700000, in that order, and the page is gone.
        assertEquals(listOf("""loginState {"code":"700001"}""", """loginState {"code":"700000"}"""), dart.received)
        assertNull(dart.page())
    }
}
