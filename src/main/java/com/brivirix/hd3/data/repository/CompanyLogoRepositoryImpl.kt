/*
 * Reads and writes cached company logo records, keyed by domain, through the database's
 * CompanyLogoQueries. Each lookup takes the first matching row or null and maps it either to a
 * LogoPath or to a CompanyLogoEntity. store updates the eTag and file path when a LogoPath is
 * given and inserts a new row, with BIMI left null, when it is not.
 */
package com.brivirix.hd3.data.repository

import android.content.Context

import app.rendavan.desktop.schema.CompanyLogoQueries

import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.extension.executeAsOneFirstOrNull
import com.brivirix.hd3.data.model.mapper.companyLogoMapper
import com.brivirix.hd3.domain.entity.CompanyLogoEntity
import com.brivirix.hd3.domain.model.LogoPath
import com.brivirix.hd3.domain.repository.CompanyLogoRepository

class CompanyLogoRepositoryImpl(
    private val context: Context,
    private val database: RendaVanDatabase
) : CompanyLogoRepository {

    /**
     * A getter, so database.companyLogoQueries is read again on each access.
     */
    private val companyLogoQueries: CompanyLogoQueries get() = database.companyLogoQueries

    companion object {
        const val TAG = "CompanyLogoRepository"
    }

    override fun getCompanyLogoPath(domain: String): LogoPath? {
        return companyLogoQueries.findCompanyLogoPath(domain)
            .executeAsOneFirstOrNull()
            ?.let {
                LogoPath(it.filePath)
            }
    }

    override fun getCompanyLogo(domain: String): CompanyLogoEntity? {
        return companyLogoQueries.findCompanyLogo(domain, ::companyLogoMapper)
            .executeAsOneFirstOrNull()
    }

    override fun deleteCompanyLogo(domain: String) {
        companyLogoQueries.deleteCompanyhLogo(domain)
    }

    override fun clearLetterPhotoItems() {
        companyLogoQueries.clearNotPathItem()
    }

    /**
     * The logoPath value itself is never written; it only chooses between update and insert.
     */
    override fun store(logoPath: LogoPath?, domain: String, eTag: String?, path: String?) {
        val result = logoPath?.let {
            companyLogoQueries.updateCompanyLogoETagAndFilePath(eTag, path, domain)
        }

        // Reached with a null logoPath, so a new row is inserted from domain, path and eTag.
        if (result == null) {
            companyLogoQueries.insert(
                domain = domain,
                filePath = path,
                eTag = eTag,
                BIMI = null
            )
        }
    }
}
