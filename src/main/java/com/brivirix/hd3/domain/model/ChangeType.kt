/*
 * Only Create exists, so every label change here is a creation.
 */
package com.brivirix.hd3.domain.model

/** What happens to a Gmail label on the server. */
enum class ChangeType {
    Create,
}
