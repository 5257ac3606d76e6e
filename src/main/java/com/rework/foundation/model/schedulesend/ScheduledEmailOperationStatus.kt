/*
 * Whether a scheduled-send call succeeded or failed.
 */
package com.rework.foundation.model.schedulesend

enum class ScheduledEmailOperationStatus { SUCCESS, FAILED }
