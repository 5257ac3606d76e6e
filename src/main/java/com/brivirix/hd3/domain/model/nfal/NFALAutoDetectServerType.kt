/*
 * The detected server kinds, each with the integer server type code it maps to.
 */
package com.brivirix.hd3.domain.model.nfal

/**
 * The kind of server the workspace backend detected, with the server type code it stands for.
 */
enum class NFALAutoDetectServerType(val type: Int) {
    Exchange(0),
    IMAP(5)
}
