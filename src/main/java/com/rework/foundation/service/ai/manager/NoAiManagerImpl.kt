package com.rework.foundation.service.ai.manager

/**
 * The AiManager used when the workspace backend is switched off: it holds nothing and calls nothing.
 */
object NoAiManagerImpl : AiManager
