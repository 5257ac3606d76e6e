package com.brivirix.hd3.domain.entity

/**
 * A company's logo, found by its mail domain: the file it is kept in, its ETag and its BIMI record.
 */
interface CompanyLogoEntity {
    val id: Long
    val domain: String
    val filePath: String?
    val eTag: String?
    val BIMI: String?
}
