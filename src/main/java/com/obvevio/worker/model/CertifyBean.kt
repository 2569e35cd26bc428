package com.obvevio.worker.model

/**
 * The real-name backend's answer: code 200 carries the certifyId in data.
 */
class CertifyBean {
    var code: Int = 0
    var data: String = ""
    var msg: String? = null
}
