/*
 * Sealed, so a when over the reasons is exhaustive; None is the only reason declared.
 */
package com.brivirix.hd3.domain.repository

/**
 * Why the organization chart changed.
 */
sealed interface OrganizationChangeReason {
    object None : OrganizationChangeReason
}
