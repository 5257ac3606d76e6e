package com.brivirix.hd3.domain.model.cloudstorage.directcloud

/**
 * A request or response of the DirectCloud storage service, which this build has no client for
 * (see NoDirectCloudManager).
 */
class FolderListRequest
