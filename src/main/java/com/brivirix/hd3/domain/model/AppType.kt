/*
 * AppItem's uniqueId uses these ordinals, so reordering entries changes saved ids.
 */
package com.brivirix.hd3.domain.model

/** The apps the launcher shows. */
enum class AppType {
    Email,
    AllInOneContacts,
    Chat,
    Calendar,
    Contacts,
    Tasks,
    Notes,
    WebApp,
}
