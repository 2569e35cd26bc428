package com.obvevio.worker.model

/**
 * The login SDK's JSON answer: its result code and, on success, the token.
 */
class LoginBean {
    var code: String = ""
    var token: String = ""
}
