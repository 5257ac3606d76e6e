package app.rendavan.desktop.schema

data class TodoAlert(
    val _id: Long,
    val todoUri: String?,
    val mailboxKey: Long?,
    val orgAlertTime: Long?,
    val alertTime: Long?,
    val status: Long?
)
