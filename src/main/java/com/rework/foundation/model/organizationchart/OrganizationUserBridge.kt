package com.rework.foundation.model.organizationchart

/**
 * A member as the organization chart lists it.
 */
class OrganizationUserBridge
