/*
 * Immutable value record: only _id is required, while the fourteen other fields, a mix of strings
 * and longs, may each be null.
 */
package app.rendavan.desktop.schema

data class RuleAction(
    val _id: Long,
    val uniqueRuleId: String?,
    val sequence: Long?,
    val description: String?,
    val actionType: Long?,
    val ringTone: String?,
    val vibratePattern: String?,
    val doNotDisturb: String?,
    val ledTime: String?,
    val ActionFlags: Long?,
    val ledColor: Long?,
    val iconStyle: Long?,
    val appKind: Long?,
    val paramInt4: Long?,
    val lastChangedTime: Long?,
)
