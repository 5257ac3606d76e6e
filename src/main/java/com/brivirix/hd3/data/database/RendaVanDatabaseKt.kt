/*
 * Provides the file-level helpers that RendaVanDatabase uses to wipe and open its database files,
 * with JvmName fixing the generated class name.
 */
@file:JvmName("RendaVanDatabaseKt")

package com.brivirix.hd3.data.database

import android.content.Context

import com.brivirix.hd3.data.MainDbCreator
import com.brivirix.nfm.NFMCypher

/**
 * Deletes the encrypted file first, then the plain one, ignoring whether either file existed or
 * either delete succeeded.
 */
internal fun deleteDatabaseFiles(
    context: Context,
    databaseName: String,
    secureDatabaseName: String
) {
    val checkDatabaseFile = context.getDatabasePath(secureDatabaseName)
    val plainDatabaseFile = context.getDatabasePath(databaseName)

    checkDatabaseFile.delete()
    plainDatabaseFile.delete()
}

/**
 * With both files present and forceEncrypt false, the plain file opens with a null key. With only
 * the encrypted file present, it opens with the cypher's key.
 */
internal fun databaseLoader(
    context: Context,
    nfmCypher: NFMCypher,
    forceEncrypt: Boolean,
    databaseName: String,
    secureDatabaseName: String
): DatabaseHolder {
    val checkDatabaseFile = context.getDatabasePath(secureDatabaseName)
    val plainDatabaseFile = context.getDatabasePath(databaseName)

    // The plain database is used unless encryption is forced or only the encrypted file exists
    return if (!forceEncrypt && (!checkDatabaseFile.exists() || plainDatabaseFile.exists())) {
        val schema = MainDbCreator(plainDatabaseFile, null)
        DatabaseHolder(schema.database, schema.driver, false)
    } else {
        val schema = MainDbCreator(checkDatabaseFile, nfmCypher.databaseKey)
        DatabaseHolder(schema.database, schema.driver, true)
    }
}
