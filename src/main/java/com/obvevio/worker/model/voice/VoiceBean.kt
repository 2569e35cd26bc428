package com.obvevio.worker.model.voice

/**
 * A recognizer result, {"payload":{"result":TEXT}}.
 */
class VoiceBean {
    var payload: Payload = Payload()
}

class Payload {
    var result: String = ""
}
