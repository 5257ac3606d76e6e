package com.brivirix.hd3.data.interactor.message

/**
 * Prefix for every log line written by the displayTo migration.
 */
private const val TAG = "DisplayToMigrationInteractor"
