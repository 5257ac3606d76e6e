/*
 * Stages of a scheduled mail, from pending to sent, failed or cancelled.
 */
package com.rework.foundation.model.schedulesend

enum class ScheduledEmailStatus { PENDING, QUEUED, SENT, FAILED, CANCELLED }
