package com.rework.foundation.model.organizationchart

/**
 * A member with the department it belongs to.
 */
class OrganizationUserWithDepartment
