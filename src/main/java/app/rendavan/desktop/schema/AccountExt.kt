/*
 * Holds one row of AccountExt: an account's key, a property name and its data.
 */
package app.rendavan.desktop.schema

data class AccountExt(
    val _id: Long,
    val accountKey: Long,
    val propertyKey: String,
    val propertyData: String,
)
