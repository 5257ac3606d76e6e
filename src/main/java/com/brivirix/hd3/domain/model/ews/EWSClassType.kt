/*
 * The folder classes and shared-folder scopes that an EWS folder search can be limited to.
 */
package com.brivirix.hd3.domain.model.ews

/**
 * The EWS folder classes a folder search is limited to.
 */
enum class EWSClassType {
    IPFEmail,
    IPFAppointment,
    IPFContacts,
    IPFTasks,
    IPFNotes,
    SHARED_CALENDAR_FOLDERS,
    ALL_SHARED_FOLDERS
}
