/*
 * Reads and writes rows of the CompanyLogo table, keyed by domain, through a SqlDriver. Each read
 * method returns a lazy Query backed by a private inner class: the class holds the domain, binds
 * it when the query runs, and hands the cursor to a mapper that reads columns by position. Each
 * write method runs one statement and then calls notifyQueries with "CompanyLogo". Every query
 * class listens on that same table name, so callers observing a Query are told to re-run it after
 * any write here.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Note: This table is used to store logo of the company
 */
public class CompanyLogoQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Columns are read by index in the SELECT's order (0 to 4). _id and domain use !!, so a NULL in
   * either would throw; filePath, eTag and BIMI may be null. Nothing runs until the returned Query
   * is executed.
   */
  public fun <T : Any> findCompanyLogo(domain: String, mapper: (
    _id: Long,
    domain: String,
    filePath: String?,
    eTag: String?,
    BIMI: String?,
  ) -> T): Query<T> = FindCompanyLogoQuery(domain) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4)
    )
  }

  /**
   * The lambda parameter is named domain_ so it does not shadow the method's domain parameter.
   */
  public fun findCompanyLogo(domain: String): Query<CompanyLogo> = findCompanyLogo(domain) { _id, domain_, filePath, eTag, BIMI ->
    CompanyLogo(
      _id,
      domain_,
      filePath,
      eTag,
      BIMI
    )
  }

  /**
   * A matching row with no file yields a result holding null, while no matching row yields no
   * result at all, so callers can tell the two cases apart.
   */
  public fun <T : Any> findCompanyLogoPath(domain: String, mapper: (filePath: String?) -> T):
      Query<T> = FindCompanyLogoPathQuery(domain) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  public fun findCompanyLogoPath(domain: String): Query<FindCompanyLogoPath> = findCompanyLogoPath(domain) { filePath ->
    FindCompanyLogoPath(
      filePath
    )
  }

  /**
   * Column 5 comes from a CASE expression that is never NULL, so its !! holds. For example, a row
   * whose filePath is NULL maps with urlExists = 0, and any non-null path gives 1.
   */
  public fun <T : Any> findCompanyLogoWithPathExistence(domain: String, mapper: (
    _id: Long,
    domain: String,
    filePath: String?,
    eTag: String?,
    BIMI: String?,
    urlExists: Long,
  ) -> T): Query<T> = FindCompanyLogoWithPathExistenceQuery(domain) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5)!!
    )
  }

  public fun findCompanyLogoWithPathExistence(domain: String): Query<FindCompanyLogoWithPathExistence> = findCompanyLogoWithPathExistence(domain) { _id, domain_, filePath, eTag, BIMI, urlExists ->
    FindCompanyLogoWithPathExistence(
      _id,
      domain_,
      filePath,
      eTag,
      BIMI,
      urlExists
    )
  }

  /**
   * EXISTS always returns exactly one row holding 0 or 1. The result is false both when the domain
   * has no row and when its rows all lack a filePath.
   */
  public fun checkUrlExistsForDomain(domain: String): Query<Boolean> = CheckUrlExistsForDomainQuery(domain) { cursor ->
    cursor.getBoolean(0)!!
  }

  /**
   * As with findCompanyLogoPath, a null eTag (the row exists) differs from an empty result (no
   * row).
   */
  public fun <T : Any> findETagByDomain(domain: String, mapper: (eTag: String?) -> T): Query<T>
      = FindETagByDomainQuery(domain) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  public fun findETagByDomain(domain: String): Query<FindETagByDomain> = findETagByDomain(domain) { eTag ->
    FindETagByDomain(
      eTag
    )
  }

  public fun insert(
    domain: String,
    filePath: String?,
    eTag: String?,
    BIMI: String?,
  ): QueryResult<Long> {
    // The four values are bound to positions 0 to 3 in the column order of the INSERT; null
    // arguments are bound as SQL NULL.
    val result = driver.execute(-2104182570, """INSERT INTO CompanyLogo(domain, filePath, eTag, BIMI) VALUES (?, ? , ? ,?)""", 4) {
          bindString(0, domain)
          bindString(1, filePath)
          bindString(2, eTag)
          bindString(3, BIMI)
        }
    // Notification comes after the statement has run, so listeners that re-query see the new row.
    notifyQueries(-2104182570) { emit ->
      emit("CompanyLogo")
    }
    return result
  }

  public fun deleteCompanyhLogo(domain: String): QueryResult<Long> {
    // This removes every row whose domain matches. If no row matches, listeners are still
    // notified.
    val result = driver.execute(612119486, """DELETE FROM CompanyLogo WHERE domain = ?""", 1) {
          bindString(0, domain)
        }
    notifyQueries(612119486) { emit ->
      emit("CompanyLogo")
    }
    return result
  }

  public fun updateEtagForDomain(eTag: String?, domain: String): QueryResult<Long> {
    // The binding order follows the placeholders: eTag fills SET first, then domain fills WHERE.
    // trimMargin strips the leading '|' margin before the SQL is sent.
    val result = driver.execute(51746834, """
    |UPDATE CompanyLogo
    |SET eTag = ?
    |WHERE domain = ?
    """.trimMargin(), 2) {
          bindString(0, eTag)
          bindString(1, domain)
        }
    notifyQueries(51746834) { emit ->
      emit("CompanyLogo")
    }
    return result
  }

  public fun updateCompanyLogoETagAndFilePath(
    eTag: String?,
    filePath: String?,
    domain: String,
  ): QueryResult<Long> {
    // This updates every row with the given domain. Passing null for eTag or filePath clears that
    // column.
    val result = driver.execute(-1864296159, """
        |UPDATE CompanyLogo
        |SET eTag = ?, filePath = ?
        |WHERE domain = ?
        """.trimMargin(), 3) {
          bindString(0, eTag)
          bindString(1, filePath)
          bindString(2, domain)
        }
    notifyQueries(-1864296159) { emit ->
      emit("CompanyLogo")
    }
    return result
  }

  public fun clearNotPathItem(): QueryResult<Long> {
    // After this runs, checkUrlExistsForDomain can only be true for domains that still have rows,
    // and findCompanyLogoWithPathExistence only returns urlExists = 1.
    val result = driver.execute(1849551387, """DELETE FROM CompanyLogo WHERE filePath IS NULL""", 0)
    notifyQueries(1849551387) { emit ->
      emit("CompanyLogo")
    }
    return result
  }

  /**
   * This is an inner class so it shares the outer driver. The domain is fixed at construction, so
   * each re-run after a notification queries the same domain.
   */
  private inner class FindCompanyLogoQuery<out T : Any>(
    public val domain: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The table name must match the name emitted by the write methods, or this query would never
     * be told to refresh.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("CompanyLogo", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("CompanyLogo", listener = listener)
    }

    /**
     * The statement is prepared with one parameter, and the domain fills index 0.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1097899730, """SELECT CompanyLogo._id, CompanyLogo.domain, CompanyLogo.filePath, CompanyLogo.eTag, CompanyLogo.BIMI FROM CompanyLogo WHERE domain = ?""", mapper, 1) {
      bindString(0, domain)
    }

    /**
     * This label identifies the query when it is printed.
     */
    override fun toString(): String = "CompanyLogo.sq:findCompanyLogo"
  }

  private inner class FindCompanyLogoPathQuery<out T : Any>(
    public val domain: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("CompanyLogo", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("CompanyLogo", listener = listener)
    }

    /**
     * Selects only filePath, which the outer mapper reads at index 0.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-945373673, """SELECT filePath FROM CompanyLogo WHERE domain = ?""", mapper, 1) {
      bindString(0, domain)
    }

    override fun toString(): String = "CompanyLogo.sq:findCompanyLogoPath"
  }

  private inner class FindCompanyLogoWithPathExistenceQuery<out T : Any>(
    public val domain: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("CompanyLogo", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("CompanyLogo", listener = listener)
    }

    /**
     * urlExists is computed in SQL rather than stored in the table.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-875262011, """
        |SELECT CompanyLogo._id, CompanyLogo.domain, CompanyLogo.filePath, CompanyLogo.eTag, CompanyLogo.BIMI,
        |       CASE WHEN filePath IS NOT NULL THEN 1 ELSE 0 END AS urlExists
        |FROM CompanyLogo
        |WHERE domain = ?
        """.trimMargin(), mapper, 1) {
      bindString(0, domain)
    }

    override fun toString(): String = "CompanyLogo.sq:findCompanyLogoWithPathExistence"
  }

  private inner class CheckUrlExistsForDomainQuery<out T : Any>(
    public val domain: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("CompanyLogo", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("CompanyLogo", listener = listener)
    }

    /**
     * Filters on both the domain and a non-null filePath inside the EXISTS subquery.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(466584365, """SELECT EXISTS(SELECT 1 FROM CompanyLogo WHERE domain = ? AND filePath IS NOT NULL)""", mapper, 1) {
      bindString(0, domain)
    }

    override fun toString(): String = "CompanyLogo.sq:checkUrlExistsForDomain"
  }

  private inner class FindETagByDomainQuery<out T : Any>(
    public val domain: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("CompanyLogo", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("CompanyLogo", listener = listener)
    }

    /**
     * Selects only eTag, which the outer mapper reads at index 0.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-148245946, """SELECT eTag FROM CompanyLogo WHERE domain = ?""", mapper, 1) {
      bindString(0, domain)
    }

    override fun toString(): String = "CompanyLogo.sq:findETagByDomain"
  }
}
