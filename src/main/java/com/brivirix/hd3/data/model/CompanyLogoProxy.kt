/*
 * An immutable CompanyLogoEntity record that pairs a domain with its logo file path, eTag and BIMI
 * value.
 */
package com.brivirix.hd3.data.model

import com.brivirix.hd3.domain.entity.CompanyLogoEntity

data class CompanyLogoProxy(
    override val id: Long,
    override val domain: String,
    override val filePath: String?,
    override val eTag: String?,
    override val BIMI: String?,
) : CompanyLogoEntity
