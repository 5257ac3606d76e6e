package com.rework.foundation.model.ai

/**
 * What a feedback on an AI result is about: the summary or the extracted tasks and events.
 */
enum class FeedbackType { Summary, Extraction }
