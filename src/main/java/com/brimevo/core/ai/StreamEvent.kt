package com.brimevo.core.ai

/** What a streamed chat yields, in order: Started, Thinking and Content pieces, then Done or Error. */
sealed class StreamEvent {
    object Started : StreamEvent()

    /** A piece of the model's reasoning. */
    data class Thinking(val content: String) : StreamEvent()

    /** A piece of the reply, with the whole reply so far. */
    data class Content(val delta: String, val accumulated: String) : StreamEvent()

    data class Done(val fullContent: String) : StreamEvent()

    data class Error(val message: String) : StreamEvent()
}
