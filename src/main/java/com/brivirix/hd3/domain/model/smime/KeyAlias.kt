/*
 * Names a signing or decryption key either by a key store alias or by a smart card.
 */
package com.brivirix.hd3.domain.model.smime

/**
 * The key a mail is signed or decrypted with: an alias in a key store, or a smart card ([id]).
 */
class KeyAlias private constructor(val alias: String, val id: SmartCardId?) {
    constructor(alias: String) : this(alias, null)

    /**
     * A smart-card key uses the card id as its alias, so toString gives plain text for both kinds.
     */
    constructor(smartCardId: SmartCardId) : this(smartCardId.id, smartCardId)

    override fun toString(): String = alias
}
