package com.brivirix.hd3.domain.model

/** Whether AI extraction runs, whether AI info is shown, and whether extraction use is tracked. */
data class AiExtractionConfig(
    val useAiExtraction: Boolean,
    val useAiInfo: Boolean,
    val useAiExtractionTracking: Boolean,
)
