/*
 * Stores editor colour and toolbar settings as mutable strings, with a read-only default-toolbar
 * flag.
 */
package com.brivirix.hd3.domain.repository

interface EditorRepository {
    var userTextColors: String
    var userBackgroundColors: String
    var toolbarItems: String
    val isDefaultToolbarItem: Boolean
}
