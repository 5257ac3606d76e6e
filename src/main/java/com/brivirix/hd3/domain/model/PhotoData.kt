package com.brivirix.hd3.domain.model

import android.net.Uri

/** A contact picture, either where it can be loaded from or its bytes. */
class PhotoData(val uri: Uri?, val bytes: ByteArray?)
