package com.rework.foundation.model.organizationchart

/**
 * A member the organization chart backend sent.
 */
class OrganizationUser
