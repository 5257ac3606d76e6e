/*
 * Keeps one folder for the whole process. getTempDirectory throws IllegalStateException until
 * setTempDirectory has been called.
 */
package com.brivirix.hd3.data

import android.content.Context
import java.io.File

/**
 * The folder for temporary files, the context's cache folder once [setTempDirectory] has run.
 */
object TempDirectory {
    /**
     * Volatile, so a folder set on one thread is seen by reads on other threads.
     */
    @Volatile
    private var tempDirectory: File? = null

    @JvmStatic
    fun setTempDirectory(context: Context) {
        tempDirectory = context.cacheDir
    }

    @JvmStatic
    fun getTempDirectory(): File =
        tempDirectory ?: throw IllegalStateException("TempDirectory not set.  If in a unit test, call setTempDirectory(context) in setUp().")
}
