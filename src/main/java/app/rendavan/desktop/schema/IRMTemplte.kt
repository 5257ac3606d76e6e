package app.rendavan.desktop.schema

// IRM (Information Rights Management) template. Maps to IRMTemplte table.
data class IRMTemplte(
    val _id: Long,
    val account: Long?,
    val tid: String?,
    val name: String?,
    val description: String?
)
