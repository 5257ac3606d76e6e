package com.brivirix.hd3.domain.model

import android.net.Uri

/** A file outside the app, by its uri, with its content type. */
data class ExternalFile(val uri: Uri, val contentType: String?)
