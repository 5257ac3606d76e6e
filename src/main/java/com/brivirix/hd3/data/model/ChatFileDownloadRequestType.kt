/*
 * Lists the download request kinds a ChatDownloadTypeFile can carry alongside its file.
 */
package com.brivirix.hd3.data.model

enum class ChatFileDownloadRequestType {
    Thumbnail,
    ThumbnailOrOrg,
    Org
}
