package android.util

import java.io.IOException

/** Thrown when base64 data is malformed while it is being decoded from a stream. */
class Base64DataException(detailMessage: String?) : IOException(detailMessage)
