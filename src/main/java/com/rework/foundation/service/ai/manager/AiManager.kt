package com.rework.foundation.service.ai.manager

/**
 * The workspace backend's AI service.
 */
interface AiManager
