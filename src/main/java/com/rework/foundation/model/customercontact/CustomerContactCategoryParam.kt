package com.rework.foundation.model.customercontact

/**
 * A customer contact category to add or change: its name and colour ("#RRGGBB").
 */
data class CustomerContactCategoryParam(val name: String, val color: String)
