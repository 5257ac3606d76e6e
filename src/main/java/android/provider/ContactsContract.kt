/*
 * Holds the contacts provider's authority string as a constant.
 */
package android.provider

/** The contacts provider's contract: its authority. */
object ContactsContract {
    const val AUTHORITY = "com.android.contacts"
}
