package com.rework.foundation.model.organizationchart

/**
 * A department the organization chart backend sent.
 */
class OrganizationDepartment
