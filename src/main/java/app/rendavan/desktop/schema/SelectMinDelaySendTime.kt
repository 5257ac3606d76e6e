/*
 * Wraps one nullable delaySendTime Long, so null is a valid value.
 */
package app.rendavan.desktop.schema

data class SelectMinDelaySendTime(
    val delaySendTime: Long?,
)
