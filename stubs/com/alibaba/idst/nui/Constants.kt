// Stand-in for the speech SDK's constants (the SDK, a cloud recognizer, is not served here).
package com.alibaba.idst.nui

object Constants {
    enum class VadMode { TYPE_P2T }

    enum class NuiEvent { EVENT_ASR_PARTIAL_RESULT, EVENT_ASR_RESULT, EVENT_SENTENCE_END, EVENT_TRANSCRIBER_COMPLETE, EVENT_ASR_ERROR }

    enum class AudioState { STATE_OPEN, STATE_PAUSE, STATE_CLOSE }

    enum class NuiVprEvent

    enum class LogLevel { LOG_LEVEL_VERBOSE }
}
