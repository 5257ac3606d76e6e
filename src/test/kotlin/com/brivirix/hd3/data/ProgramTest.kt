package com.brivirix.hd3.data

import java.io.File
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.io.TempDir
import so.rework.app.desktop.Main

/** A job test on the running program: started on a temporary data folder before each test, closed after it. */
abstract class ProgramTest {
    @TempDir
    lateinit var home: File
    lateinit var started: Main.Started

    @BeforeEach
    fun start() {
        // The process keeps its mail stores by host auth id; a test's program starts without an earlier test's.
        StoreFactory.sStores.clear()
        started = Main.start(File(home, "data"))
    }

    @AfterEach
    fun stop() = started.close()
}
