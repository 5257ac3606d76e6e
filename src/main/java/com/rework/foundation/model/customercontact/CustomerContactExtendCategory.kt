package com.rework.foundation.model.customercontact

/**
 * A customer contact category of the workspace.
 */
data class CustomerContactExtendCategory(val id: Long, val name: String, val color: String?)
