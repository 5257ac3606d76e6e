/*
 * Wraps the OrganizationDepartment table through a SqlDriver. Reads return Query objects
 * registered on the table name. Every write runs driver.execute and then calls notifyQueries with
 * that same name, so those queries' listeners re-run. Each read has a mapper overload for custom
 * result types and a no-argument overload that builds OrganizationDepartment or SelectMetaData.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

class OrganizationDepartmentQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Reads every row with no filter or ordering. Cursor indices 0 to 12 follow the SELECT column
   * order. _id and accountKey use !!, so a null in either throws while the row is mapped.
   */
  public fun <T : Any> selectDepartments(mapper: (
    _id: Long,
    accountKey: Long,
    serverId: String?,
    parentServerId: String?,
    name: String?,
    members: String?,
    expanded: Long?,
    hasChildren: Long?,
    totalMemberCount: Long?,
    parentServerIds: String?,
    fullName: String?,
    position: Long?,
    description: String?,
  ) -> T): Query<T> = Query(224806137, arrayOf("OrganizationDepartment"), driver, "OrganizationDepartment.sq", "selectDepartments", "SELECT OrganizationDepartment._id, OrganizationDepartment.accountKey, OrganizationDepartment.serverId, OrganizationDepartment.parentServerId, OrganizationDepartment.name, OrganizationDepartment.members, OrganizationDepartment.expanded, OrganizationDepartment.hasChildren, OrganizationDepartment.totalMemberCount, OrganizationDepartment.parentServerIds, OrganizationDepartment.fullName, OrganizationDepartment.position, OrganizationDepartment.description FROM OrganizationDepartment") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getString(12)
    )
  }

  /**
   * Passes each column straight into OrganizationDepartment in the same order, so reordering
   * either list silently swaps fields of the same type.
   */
  public fun selectDepartments(): Query<OrganizationDepartment> = selectDepartments { _id, accountKey, serverId, parentServerId, name, members, expanded, hasChildren, totalMemberCount, parentServerIds, fullName, position, description ->
    OrganizationDepartment(
      _id,
      accountKey,
      serverId,
      parentServerId,
      name,
      members,
      expanded,
      hasChildren,
      totalMemberCount,
      parentServerIds,
      fullName,
      position,
      description
    )
  }

  /**
   * Lighter read of just serverId and expanded per row. Both are nullable, so no non-null check
   * applies here.
   */
  public fun <T : Any> selectMetaData(mapper: (serverId: String?, expanded: Long?) -> T): Query<T> =
      Query(1093236919, arrayOf("OrganizationDepartment"), driver, "OrganizationDepartment.sq",
      "selectMetaData", "SELECT serverId, expanded FROM OrganizationDepartment") { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getLong(1)
    )
  }

  public fun selectMetaData(): Query<SelectMetaData> = selectMetaData { serverId, expanded ->
    SelectMetaData(
      serverId,
      expanded
    )
  }

  /**
   * Inserts one row. _id is not in the column list, so the passed object's _id is ignored and the
   * table supplies the value. Bind indices 0 to 11 must stay aligned with the column list order.
   */
  public fun insert(OrganizationDepartment: OrganizationDepartment): QueryResult<Long> {
    val result = driver.execute(-1231062267, """
    |INSERT INTO OrganizationDepartment
    |(
    |    accountKey, serverId, parentServerId, name, members, expanded, hasChildren, totalMemberCount, parentServerIds, fullName, position, description
    |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 12) {
          bindLong(0, OrganizationDepartment.accountKey)
          bindString(1, OrganizationDepartment.serverId)
          bindString(2, OrganizationDepartment.parentServerId)
          bindString(3, OrganizationDepartment.name)
          bindString(4, OrganizationDepartment.members)
          bindLong(5, OrganizationDepartment.expanded)
          bindLong(6, OrganizationDepartment.hasChildren)
          bindLong(7, OrganizationDepartment.totalMemberCount)
          bindString(8, OrganizationDepartment.parentServerIds)
          bindString(9, OrganizationDepartment.fullName)
          bindLong(10, OrganizationDepartment.position)
          bindString(11, OrganizationDepartment.description)
        }
    // Notifies only after the execute, so queries that re-run see the new row.
    notifyQueries(-1231062267) { emit -> emit("OrganizationDepartment") }
    return result
  }

  public fun deleteAll(): QueryResult<Long> {
    // Clears every row for all accounts, since there is no WHERE clause.
    val result = driver.execute(175565866, """DELETE FROM OrganizationDepartment""", 0)
    notifyQueries(175565866) { emit -> emit("OrganizationDepartment") }
    return result
  }

  public fun updateExapnded(expanded: Long?, serverId: String?): QueryResult<Long> {
    // The SQL text is chosen per call. A null serverId gives WHERE serverId IS ?, because =
    // compared with NULL never matches. For example, updateExapnded(1, null) sets expanded to 1 on
    // rows whose serverId is null. The statement identifier is null because the text varies, while
    // the notify call still uses a fixed id.
    val result = driver.execute(null, """UPDATE OrganizationDepartment SET expanded = ? WHERE serverId ${ if (serverId == null) "IS" else "=" } ?""", 2) {
          bindLong(0, expanded)
          bindString(1, serverId)
        }
    notifyQueries(-892613588) { emit -> emit("OrganizationDepartment") }
    return result
  }

  public fun updateExapndedAll(expanded: Long?): QueryResult<Long> {
    // Sets expanded on every row at once; passing null clears it everywhere.
    val result = driver.execute(-1708804651,
        """UPDATE OrganizationDepartment SET expanded = ?""", 1) {
          bindLong(0, expanded)
        }
    notifyQueries(-1708804651) { emit -> emit("OrganizationDepartment") }
    return result
  }
}
