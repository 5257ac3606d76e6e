package com.brivirix.hd3.domain.platform.cypher.master

/** The holder of the program's master key, which the database and the stored secrets are encrypted with. */
interface NineMasterKey {
    /** The key the encrypted database is opened with. */
    val databaseKey: String
}
