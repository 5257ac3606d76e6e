package com.rework.foundation.service.companylog.manager

/**
 * The workspace backend's company logo service.
 */
interface CompanyLogoManager
