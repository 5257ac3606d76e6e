package app.rendavan.desktop.schema

data class TodoList(
    val seqId: Long,
    val accountKey: Long?,
    val mailboxKey: Long?,
    val messageKey: Long?,
    val taskKey: Long?
)
