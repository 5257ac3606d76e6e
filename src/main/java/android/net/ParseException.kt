package android.net

/** Thrown when a URL or URI can't be parsed. */
class ParseException(@JvmField val response: String?) : RuntimeException(response)
