/*
 * Quotes text for direct use inside SQL statements.
 */
package android.database

/** The desktop compat layer's DatabaseUtils. */
object DatabaseUtils {

    /** [value] as an SQL string literal: single-quoted, with each quote inside doubled. */
    @JvmStatic
    fun sqlEscapeString(value: String): String = buildString { appendEscapedSQLString(this, value) }

    @JvmStatic
    fun appendEscapedSQLString(sb: StringBuilder, sqlString: String) {
        sb.append('\'')
        for (c in sqlString) {
            // Doubling the quote is the only escape applied, so it's becomes 'it''s' with its
            // outer quotes.
            if (c == '\'') sb.append('\'')
            sb.append(c)
        }
        sb.append('\'')
    }
}
