/*
 * Both calls take the same arguments, namely certificate wrappers, a lenient check flag and a
 * timeout in seconds, and both return CRLFileWrapper lists.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.model.CRLFileWrapper
import com.brivirix.hd3.domain.model.smime.CertificateCRLWrapper

interface ICRLDownloader {
    fun runDownload(recipients: List<CertificateCRLWrapper>, lenientCRLCheck: Boolean, timeoutSec: Int): List<CRLFileWrapper>
    fun downloadCRLList(recipients: List<CertificateCRLWrapper>, lenientCRLCheck: Boolean, timeoutSec: Int): List<CRLFileWrapper>
}
