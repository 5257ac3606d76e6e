package com.rework.foundation.model.companylogo

/**
 * Where the company logos are read from.
 */
class CompanyLogoConfig
