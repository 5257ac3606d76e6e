package com.brivirix.hd3.domain.platform.cypher.file

import com.brivirix.hd3.domain.manager.FileManager
import java.io.File

/** A downloaded certificate revocation list, kept in the "crl" directory of the program's files by its id. */
class CRLFile(fileManager: FileManager, crlId: Long) :
    ProxyIFile(File(File(fileManager.getFilesDir(), "crl"), "$crlId.crl"))
