/*
 * Declares an empty class with no parameters, fields or methods.
 */
package com.brivirix.hd3.data.repository.contacts

class ContactStateChange(
)
