package com.brivirix.hd3.domain.model.smime

/**
 * The keys of a mail: the one it is signed with and the one its own copy is encrypted to.
 */
class KeyPairAlias(val signAlias: KeyAlias?, val encryptAlias: KeyAlias?)
