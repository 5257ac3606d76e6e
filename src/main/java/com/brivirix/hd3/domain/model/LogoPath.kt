package com.brivirix.hd3.domain.model

/** Where a company's logo is stored on disk, if anywhere. */
data class LogoPath(val filePath: String?)
