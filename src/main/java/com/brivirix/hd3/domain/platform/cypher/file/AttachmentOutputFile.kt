package com.brivirix.hd3.domain.platform.cypher.file

import android.content.Context
import java.io.File

/** Where an attachment's content is saved: the file named by its id in the account's attachment directory [saveIn]. */
class AttachmentOutputFile(
    val context: Context,
    val accountId: Long,
    val attachmentId: Long,
    saveIn: File,
) : ProxyIFile(File(saveIn, attachmentId.toString()))
