/*
 * SendMailAs stores these by name, so renaming one breaks stored lists.
 */
package com.brivirix.hd3.domain.model

/** Where a server-side send-as address comes from. */
enum class SendMailAsType {
    RendaVan,
    Group,
}
