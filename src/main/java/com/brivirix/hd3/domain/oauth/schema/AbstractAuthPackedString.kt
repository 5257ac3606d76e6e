/*
 * Base of the stored sign-in kinds. It keeps the raw string for getString and parses it once into
 * values, which subclasses read by tag; TAG_TYPE is the tag every kind shares.
 */
package com.brivirix.hd3.domain.oauth.schema

import com.brivirix.hd3.utils.PackedString

/**
 * The sign-in data of an account, packed into one stored string (a [PackedString] whose "type" tag says which
 * sign-in it is).
 */
abstract class AbstractAuthPackedString(private val packed: String?) {
    protected val values = PackedString(packed)

    /** The packed string itself. */
    fun getString(): String = packed.orEmpty()

    companion object {
        const val TAG_TYPE = "type"
    }
}
