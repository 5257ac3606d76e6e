/*
 * Maps each kind of search term to its typed prefix. Packed searches store constant names, so
 * renaming a constant drops saved terms of that kind.
 */
package com.brivirix.hd3.domain.model.search

/**
 * What a search term looks in; [prefix] is how a query writes it ("from:alice").
 */
enum class SearchSyntaxType(val prefix: String?) {
    Unset(null),
    Contact("contact"),
    Sender("from"),
    To("to"),
    Recipients("recipients"),
    Subject("subject"),
    Category("category"),
    Attachment("attachment"),
    Read("is")
}
