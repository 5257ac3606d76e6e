/*
 * Declares company logo storage keyed by mail domain, with an eTag and path stored beside each
 * logo.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.CompanyLogoEntity
import com.brivirix.hd3.domain.model.LogoPath

interface CompanyLogoRepository {
    fun getCompanyLogoPath(domain: String): LogoPath?
    fun getCompanyLogo(domain: String): CompanyLogoEntity?
    fun deleteCompanyLogo(domain: String)
    fun clearLetterPhotoItems()
    fun store(logoPath: LogoPath?, domain: String, eTag: String?, path: String?)
}
