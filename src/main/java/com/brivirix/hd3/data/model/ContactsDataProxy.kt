/*
 * Declares ContactsDataProxy as an empty class with no properties or methods.
 */
package com.brivirix.hd3.data.model

class ContactsDataProxy
