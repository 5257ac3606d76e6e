/*
 * Two kinds of group; a new GoogleContactGroup starts as UserGroup.
 */
package com.brivirix.hd3.domain.model

/** A Google contact group's kind. */
enum class GroupType {
    UserGroup,
    SystemGroup,
}
