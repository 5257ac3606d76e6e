/*
 * Immutable record: _id is required, and its six other fields, ruleActionId included, may be null.
 */
package app.rendavan.desktop.schema

data class RuleCondition(
    val _id: Long,
    val ruleActionId: Long?,
    val accountKey: Long?,
    val mailboxKey: Long?,
    val description: String?,
    val sequence: Long?,
    val conditionType: Long?,
)
