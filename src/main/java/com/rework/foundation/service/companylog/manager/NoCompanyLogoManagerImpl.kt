package com.rework.foundation.service.companylog.manager

/**
 * The CompanyLogoManager used when the workspace backend is switched off: it holds nothing and calls nothing.
 */
object NoCompanyLogoManagerImpl : CompanyLogoManager
