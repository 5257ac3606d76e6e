package android.accounts

/** The desktop compat layer's Account: a system account, named by its e-mail address and typed by protocol. */
class Account(@JvmField val name: String, @JvmField val type: String) {

    override fun equals(other: Any?): Boolean = other is Account && name == other.name && type == other.type

    override fun hashCode(): Int = 31 * (527 + name.hashCode()) + type.hashCode()

    override fun toString(): String = "Account {name=$name, type=$type}"
}
