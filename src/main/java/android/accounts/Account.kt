package android.accounts

/**
 * The desktop compat layer's Account: a system account, named by its e-mail address and typed by protocol.
 * As Android's, it refuses an empty name or type.
 */
class Account(name: String?, type: String?) {
    @JvmField
    val name: String = if (name.isNullOrEmpty()) throw IllegalArgumentException("the name must not be empty: $name") else name

    @JvmField
    val type: String = if (type.isNullOrEmpty()) throw IllegalArgumentException("the type must not be empty: $type") else type

    override fun equals(other: Any?): Boolean = other is Account && name == other.name && type == other.type

    override fun hashCode(): Int = 31 * (527 + name.hashCode()) + type.hashCode()

    override fun toString(): String = "Account {name=$name, type=$type}"
}
