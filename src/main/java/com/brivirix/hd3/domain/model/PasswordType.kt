/*
 * Strength grows in declaration order, and each level equals its ordinal.
 */
package com.brivirix.hd3.domain.model

/** Password strength, ordered by [level]. */
enum class PasswordType(val level: Int) {
    Unspecific(0),
    Simple(1),
    StrongAlphaNumeric(2),
    StrongComplex(3),
}
