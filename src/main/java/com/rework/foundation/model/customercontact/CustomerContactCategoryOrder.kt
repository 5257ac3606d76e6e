/*
 * Alphabetical sort directions for customer contact categories: ascending, descending.
 */
package com.rework.foundation.model.customercontact

enum class CustomerContactCategoryOrder { AtoZ, ZtoA }
