/*
 * toString gives "name: value", with "null" in place of a null value.
 */
package com.brivirix.hd3.domain.http

/** One HTTP header. */
class NxConnectionHeader(val name: String, val value: String?) {
    override fun toString(): String = "$name: $value"
}
