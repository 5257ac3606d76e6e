/*
 * Holds the log tag shared by the attachment download classes here.
 */
package com.brivirix.hd3.data.service.attachment

const val TAG = "AttachmentDownloadStore"
