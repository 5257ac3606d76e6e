/*
 * Moves company logo records between the CompanyLogo row and CompanyLogoProxy: companyLogoMapper
 * builds a proxy from column values, with the row id as _id, and toEntity rebuilds the row
 * positionally.
 */
package com.brivirix.hd3.data.model.mapper

import app.rendavan.desktop.schema.CompanyLogo

import com.brivirix.hd3.data.model.CompanyLogoProxy
import com.brivirix.hd3.domain.entity.CompanyLogoEntity

fun CompanyLogoProxy.toEntity(): CompanyLogo {
    return CompanyLogo(
            this.id,
            this.domain,
            this.filePath,
            this.eTag,
            this.BIMI
    )
}

fun companyLogoMapper(
        _id: Long,
        domain: String,
        filePath: String?,
        eTag: String?,
        BIMI: String?
): CompanyLogoEntity {
    return CompanyLogoProxy(_id, domain, filePath, eTag, BIMI)
}
