/*
 * Defines the log prefix that DisplayToMigrationInteractor puts before its messages.
 */
package com.brivirix.hd3.data.interactor.message

internal const val TAG = "DisplayToMigrationInteractor"
